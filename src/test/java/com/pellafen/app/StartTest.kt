/*
 * Checks what the launcher's splash opens: the sign-up form when signed out, and the home carrying
 * the deep link when signed in. It also checks that a splash recreated during start-up opens only
 * one screen. The splash is built from the resolved intent, and the next screen's intent is read
 * off the Application's shadow, where its start is recorded.
 */
package com.pellafen.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.account.SignUpFragment
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.activities.AuthentActivity
import com.pellafen.app.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts what the intent resolves to (by default the launcher, as a tap on the icon) and returns the next screen's intent. */
    private fun start(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): Intent {
        // For an activity-alias, targetActivity names the real class; otherwise name does.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        Robolectric.buildActivity(Class.forName(info.targetActivity ?: info.name).asSubclass(Activity::class.java), intent).setup()
        // Polls up to 200 times with 25 ms sleeps, about 5 s of real time, because the splash's
        // start-up may finish off the main thread. The first started intent found is returned.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        // Throws IllegalStateException, which fails the calling test.
        error("the splash opened no screen")
    }

    @Test
    fun signedOutTheSplashOpensTheSignUpForm() {
        FirebaseAuth.getInstance().signOut()
        val next = start()
        assertEquals(AuthentActivity::class.java.name, next.component?.className)
        val authent = Robolectric.buildActivity(AuthentActivity::class.java, next).setup().get()
        val signUp = authent.supportFragmentManager.findFragmentByTag("SignUpFragment")
        // The form must both be a SignUpFragment under that tag and be visible.
        assertTrue(signUp is SignUpFragment && signUp.isVisible)
    }

    @Test
    fun signedInTheSplashOpensTheHomeWithTheDeeplink() {
        // nanoTime makes the address unique, so repeated runs do not collide with an existing
        // account; creating the user also signs it in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("start${System.nanoTime()}@test.example", "secret12")
        val link = "https://www.service.example/outings/12"
        // setPackage restricts the VIEW intent to this app's activities.
        val next = start(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName))
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(link, next.getStringExtra("com.pellafen.app.EXTRA_DEEPLINK"))
    }

    @Test
    fun aSplashRecreatedBeforeItsStartUpEndsOpensTheNextScreenOnce() {
        FirebaseAuth.getInstance().signOut()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // The activity is destroyed and rebuilt right after setup, while its start-up may still be
        // running.
        Robolectric.buildActivity(Class.forName(info.targetActivity ?: info.name).asSubclass(Activity::class.java), intent).setup().recreate()
        val opened = mutableListOf<Intent>()
        // All 200 rounds run without stopping at the first start, so any second start would also
        // be collected.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { opened += it }
            Thread.sleep(25)
        }
        assertEquals(listOf(AuthentActivity::class.java.name), opened.map { it.component?.className })
    }
}
