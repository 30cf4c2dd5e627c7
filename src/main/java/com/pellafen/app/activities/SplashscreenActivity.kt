/*
 * Startup activity that keeps the system splash screen up while it loads stored preferences,
 * applies the saved night mode and captures any deeplink. It then runs the remote config fetch and
 * the ParameterRepository setup at the same time, and opens the main or auth screen once both
 * finish. onCreate sets the deeplink fields, and launchNextScreen reads them later. The splash
 * condition always returns true, so the splash stays until the activity finishes. onDestroy
 * cancels startupJob.
 */
package com.pellafen.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.net.toUri
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.ParameterRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.pellafen.app.R
import com.pellafen.app.services.IconChangeReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import android.util.Log
import app.media.TokenPreferences
import app.media.TokenPreferences.PrefsOnMobile

/**
 * First activity launched at startup.<br>
 * Checks the user's authentication then launches [AuthentActivity] or [MainActivity].
 *
 */
private val String.print get() = Log.w("SplashscreenActivity", this)

class SplashscreenActivity: MemberReportActivity() {

    companion object

    private var configLoaded = false
    // Set in onCreate only and read by launchNextScreen to decide whether to forward deeplinkUri.
    private var hasDeeplink = false
    private var deeplinkUri: Uri? = null
    // Stays at its default when no JSON is stored or the stored JSON fails to decode.
    private lateinit var settings: PrefsOnMobile
    private val iconChangeReceiver = IconChangeReceiver()
    private var startupJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before any onResume broadcast can be sent, and unregistered in onDestroy.
        iconChangeReceiver.register(this)
        // The splash library needs installSplashScreen to run before super.onCreate.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        // A missing key, a decoded null, or a SerializationException all lead to the
        // PrefsOnMobile() default. Only the exception is reported to Crashlytics.
        settings = TokenPreferences(PrefsOnMobile::class.java, this).let { manager ->
            manager.prefs.getString(manager.key, null)?.let {
                try {
                    manager.json.decodeFromString<PrefsOnMobile?>(it)
                }
                catch (e: SerializationException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    null
                }
            }
        } ?: PrefsOnMobile()

        // Back presses are swallowed so the user cannot leave the splash before routing ends.
        onBackPressedDispatcher.addCallback(onBackPressed = ::ignoreBackPress)

        val nightMode = getSharedPreferences("com.oxymob.oxygen.NAME_PREFS", 0).getInt("nightMode", -1)
        MainScope().launch(Dispatchers.Main) {
            AppCompatDelegate.setDefaultNightMode(nightMode)
        }

        // The condition is constant, so the splash covers the activity until finish.
        splashScreen.setKeepOnScreenCondition(::keepSplashVisible)

        // Processes the deeplink if exists
        intent?.let {
            // For ACTION_VIEW the intent data is taken as the deeplink. For other actions a
            // "deeplink" string extra is parsed to a Uri. With neither, hasDeeplink stays false.
            when (it.action) {
                Intent.ACTION_VIEW -> {
                    hasDeeplink = true
                    deeplinkUri = getIntent().data
                }
                else -> it.getStringExtra("deeplink")?.let { deeplink ->
                    hasDeeplink = true
                    deeplinkUri = deeplink.toUri()
                }
            }
        }

        // The job is kept so that onDestroy can cancel the startup work.
        startupJob = MainScope().launch {
            runStartupTasks()
        }
    }

    private fun ignoreBackPress(callback: OnBackPressedCallback) {}
    private fun keepSplashVisible() = true

    override fun onDestroy() {
        startupJob?.cancel()
        iconChangeReceiver.unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The broadcast is sent again on every resume, and only receivers registered with
        // LocalBroadcastManager get it.
        val intent = Intent("com.pellafen.app.ACTION_CHANGE_ICON")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    // The explicit 24-hour expiration passed to fetch applies to this call in place of the 1-hour
    // setting. Failures are only logged, so the XML defaults stay in effect.
    private suspend fun fetchRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60L * 60) // 1 hour
                .build())
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        try {
            val cacheExpiration = 60L * 60 * 24 // 24 hours
            remoteConfig.fetch(cacheExpiration).await()
            remoteConfig.activate()
        }
        catch (e: Exception) {
            e.message.let { message ->
                "fetchRemoteConfig: $message".print
            }
        }
    }

    private suspend fun runStartupTasks() {
        coroutineScope {
            // Both jobs run at the same time. Each one catches its own errors, so both joins
            // complete and routing still happens.
            val remoteConfigJob = launch { fetchRemoteConfig() }
            val consentJob = launch { checkConsent() }
            remoteConfigJob.join()
            consentJob.join()
            try {
                configLoaded = true
                launchNextScreen()
            }
            catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.localizedMessage?.let {
                    showSnackbar(it, 0)
                }
                finish()
            }
        }
    }

    private suspend fun checkConsent() {
        try {
            withContext(Dispatchers.IO) {
                // Initialization is skipped if the job was cancelled before the switch to the IO
                // dispatcher.
                if (isActive) {
                    ParameterRepository.initialize(this@SplashscreenActivity)
                }
            }
        }
        catch (e: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun launchNextScreen() {
        // A signed-in Firebase user goes to MainActivity. Anyone else goes to AuthentActivity.
        val className = when {
            FirebaseAuth.getInstance().currentUser != null -> MainActivity::class.java
            else -> AuthentActivity::class.java
        }
        val startupIntent = Intent(this, className).apply {
            if (hasDeeplink) putExtra("com.pellafen.app.EXTRA_DEEPLINK", deeplinkUri.toString())
        }
        startActivity(startupIntent)
        // On API 34 and up the newer transition call is used, and older versions use the
        // deprecated one. Both fade the splash out with no enter animation.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, 0, android.R.anim.fade_out)
            else -> {
                @Suppress("DEPRECATION")
                overridePendingTransition(0, android.R.anim.fade_out)
            }
        }
        // Finishing takes the splash off the back stack.
        finish()
    }
}
