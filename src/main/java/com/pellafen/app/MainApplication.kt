/*
 * Sets up process-wide services when the app starts: Firebase with Play Integrity App Check, the
 * latest Maps renderer, RevenueCat logging, a Coil singleton image loader, a daily WorkManager job
 * with its broadcast receiver, and analytics consent. onCreate stores the instance in the
 * companion first, so the static accessors app and appContext return non-null for the rest of the
 * process. WorkManager gets its configuration through Configuration.Provider, so it starts lazily
 * on the first getInstance call in scheduleDailyIconChange. The periodic job's first run is
 * delayed by millisUntilMidnight, so it lands at the next local midnight and then repeats about
 * once a day.
 */
package com.pellafen.app

import android.app.Application
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.api.MemberIdFormatter
import app.api.OutingPictureUrlFormatter
import app.api.OutingUrlFormatter
import coil3.ComponentRegistry
import coil3.ImageLoader
import coil3.SingletonImageLoader
import com.google.android.gms.maps.MapsInitializer
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingPicture
import com.pellafen.app.services.IconChangeReceiver
import com.pellafen.app.services.IconChangeWorker
import media.ToastHelper
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class MainApplication : Application(), Configuration.Provider {

    // WorkManager starts on demand with this configuration: no startup provider runs before onCreate.
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()

        // Set before any other setup, so code reached from the later steps can already read
        // MainApplication.app and appContext.
        instance = this

        FirebaseApp.initializeApp(this)

        val appCheck = FirebaseAppCheck.getInstance()

        // App Check can only be fetched after initializeApp has created the default FirebaseApp;
        // from then on, Firebase requests carry Play Integrity tokens.
        appCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())

        // Enable the latest google maps renderer
        MapsInitializer.initialize(applicationContext, MapsInitializer.Renderer.LATEST) { logMapsRenderer(it) }

        // RevenueCat log level
        Purchases.logLevel = LogLevel.ERROR

        // region Image loader

        val tokenBuilder = ImageLoader.Builder(this)
        // Each registered formatter is used by Coil when an image request's data is an instance of
        // the paired class, so a Member, Outing or OutingPicture can be passed straight to an
        // image request.
        val clientBuilder = ComponentRegistry.Builder()
            .add(MemberIdFormatter(), Member::class)
            .add(OutingUrlFormatter(100), Outing::class)
            .add(OutingPictureUrlFormatter(200), OutingPicture::class)
        val tokenStore = tokenBuilder
            .components(clientBuilder.build())
            .build()

        // setSafe only stores the factory, and Coil calls it the first time the singleton loader
        // is needed; the factory ignores the context and returns the loader already built above.
        SingletonImageLoader.setSafe { context -> resolveImageLoader(tokenStore, context) }

        // The disk cache is emptied at every process start, so cached images never survive a
        // restart; the safe call covers a loader built without a disk cache.
        tokenStore.diskCache?.clear()
        // endregion

        // region Icon launcher

        // Schedule the daily icon change
        // Define the Icon Change Worker
        scheduleDailyIconChange()
        // The worker's broadcast reaches the receiver whenever the process runs, not only under the splash.
        IconChangeReceiver().register(this)

        // endregion

        // Grant analytics and ads consent
        val consent = LinkedHashMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>()
        // All four consent types are set to GRANTED without asking, and the map is handed to
        // Firebase in a single call.
        val granted = FirebaseAnalytics.ConsentStatus.GRANTED
        consent[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] = granted
        consent[FirebaseAnalytics.ConsentType.AD_STORAGE] = granted
        consent[FirebaseAnalytics.ConsentType.AD_USER_DATA] = granted
        consent[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] = granted
        Firebase.analytics.setConsent(consent)
    }

    /**
     * Worked example: at 22:30:00.000 the calendar is truncated to 00:00 today, which is at or
     * before now, so a day is added, giving 5,400,000 ms. At exactly midnight the result is a full
     * 86,400,000 ms, never 0. Uses the default time zone, so a daylight-saving day yields 23 or 25
     * hours.
     */
    fun millisUntilMidnight(): Long {
        val now = Calendar.getInstance()
        val nowMillis = now.timeInMillis

        val midnight = now.apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)

            // The truncated time is today's midnight, which can't be after now, so this step moves
            // it to the next midnight.
            if (timeInMillis <= nowMillis) add(Calendar.DAY_OF_YEAR, 1)
        }

        return midnight.timeInMillis - nowMillis
    }

    fun scheduleDailyIconChange() {
        // Because the work is unique by name with UPDATE, calling this at every start changes the
        // existing request rather than enqueuing a second daily job.
        val dailyIconChangeRequest =
            PeriodicWorkRequest.Builder(
                IconChangeWorker::class.java,
                1,
                TimeUnit.DAYS
            )
                .setInitialDelay(millisUntilMidnight(), TimeUnit.MILLISECONDS)
                .build()

        // Use a WorkManager to schedule it for 1x per day
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(
                "daily_icon_change",
                ExistingPeriodicWorkPolicy.UPDATE, // Ensures it updates if already scheduled
                dailyIconChangeRequest
            )
    }

    companion object {
        /**
         * Stays null until onCreate runs.
         */
        var instance: MainApplication? = null
        val app: MainApplication? get() = instance

        /**
         * Forwards to ToastHelper unchanged, including the -1 length and attention icon defaults.
         */
        fun showToast(message: String, length: Int = -1, @DrawableRes icon: Int? = R.drawable.ic_attention) {
            ToastHelper.show(message, length, icon)
        }

        val appContext: Context? get() = app?.applicationContext

        private fun logMapsRenderer(renderer: MapsInitializer.Renderer) {
            FirebaseCrashlytics.getInstance().log("MapsInitializer.Renderer: $renderer")
        }

        /**
         * Returns the same loader for every context, so all callers share one cache and one
         * component registry.
         */
        private fun resolveImageLoader(tokenStore: ImageLoader, context: Context): ImageLoader = tokenStore
    }
}
