package app.account

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.activities.AuthentActivity
import com.pellafen.app.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowServiceManager
import standin.Server

/** Sign up, sign in, password reset and verify e-mail, from the sign-up screen that the start opens. */
@RunWith(RobolectricTestRunner::class)
class AuthentTest {
    /**
     * Shared by all tests in the instance; since setUp signs it out, a test that needs an existing
     * account creates it and signs out again itself.
     */
    private val auth = FirebaseAuth.getInstance()

    @Before
    fun setUp() {
        // Must come before any screen is built, since it sets the server address and the internet
        // capability the app checks.
        online()
        auth.signOut()
    }

    @Test
    fun signUpCreatesTheAccountRequestsTheMailAndShowsTheVerifyScreen() {
        // setup() runs create, start and resume, so views can be looked up at once.
        val a = Robolectric.buildActivity(AuthentActivity::class.java).setup().get()
        val ok = a.findViewById<View>(R.id.btn_signup_ok)
        type(a, R.id.et_email, "new.member@example.org")
        type(a, R.id.et_password_creation, "secret77")
        // A confirmation one character short of the chosen password keeps OK disabled; typing the
        // matching value next is what enables the click below.
        type(a, R.id.et_password_confirmation, "secret7")
        assertFalse(ok.isEnabled)
        type(a, R.id.et_password_confirmation, "secret77")
        ok.performClick()
        // Account creation answers on another thread, so the looper is pumped until the container
        // holds the verify fragment.
        waitFor { a.supportFragmentManager.findFragmentById(R.id.frame_container) is VerifyEmailFragment }
        val user = auth.currentUser!!
        assertEquals("new.member@example.org", user.email)
        assertTrue(a.findViewById<TextView>(R.id.authent_verify_text).text.contains("new.member@example.org"))
        // The verification mail was sent: following it verifies the account on the next reload.
        user.reload()
        assertTrue(user.isEmailVerified)
        // The acknowledge button of the verify screen starts MainActivity, read back from the
        // shadow's next started intent.
        a.findViewById<View>(R.id.authent_verify_understood).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun signInWithTheRightPasswordOpensTheHomeAndAWrongOneShowsTheError() {
        auth.createUserWithEmailAndPassword("member@example.org", "password1")
        auth.signOut()
        val a = Robolectric.buildActivity(AuthentActivity::class.java).setup().get()
        // Switches the first screen to the sign-in form; idling lets the fragment change land
        // before its views are looked up again.
        a.findViewById<View>(R.id.btn_login).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Fetched after the switch, so the clicks go to the button of the form now on screen.
        val login = a.findViewById<View>(R.id.btn_login)
        type(a, R.id.et_email, "member@example.org")
        type(a, R.id.et_password, "password2")
        login.performClick()
        // A wrong password is reported by a snackbar and leaves no user signed in.
        waitFor { snackText(a) != null }
        assertEquals(null, auth.currentUser)
        type(a, R.id.et_password, "password1")
        login.performClick()
        waitFor { a.isFinishing }
        assertEquals("member@example.org", auth.currentUser?.email)
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun googleButtonSignsInWithTheDevicesGoogleAccountOnceItAuthorizedTheApp() {
        // Robolectric's framework credential service never answers: without it, Credential Manager takes the provider
        // that the manifest names, as below Android 14.
        ShadowServiceManager.setServiceAvailability("credential", false)
        // nanoTime makes the address fresh, so the first click meets an account with no
        // authorization yet.
        val email = "walker${System.nanoTime()}@gmail.example"
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(Account(email, "com.google"))
        // The sign-in screen asks for an account that already authorized the app: none yet, so nothing happens.
        var a = signInScreen()
        a.findViewById<View>(R.id.login_google_signin).performClick()
        // Gives the flow twenty short rounds to answer without failing; waitFor is not used
        // because it fails when its condition never holds.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertFalse(a.isFinishing)
        // The sign-up screen takes any account of the device, which authorizes the app.
        a = Robolectric.buildActivity(AuthentActivity::class.java).setup().get()
        a.findViewById<View>(R.id.login_google_signin).performClick()
        waitFor { a.isFinishing }
        // Signed out so the next sign-in screen has to sign in through the account just
        // authorized.
        auth.signOut()
        a = signInScreen()
        a.findViewById<View>(R.id.login_google_signin).performClick()
        waitFor { a.isFinishing }
        assertEquals(email, auth.currentUser?.email)
        // A google.com entry in providerData shows the session came from the Google button, not
        // from a password.
        assertTrue(auth.currentUser!!.providerData.any { it.providerId == "google.com" })
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun appleButtonSignsInWithTheDevicesAppleAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(Account("orchard@icloud.example", "apple.com"))
        val a = signInScreen()
        a.findViewById<View>(R.id.login_apple_signin).performClick()
        waitFor { a.isFinishing }
        assertEquals("orchard@icloud.example", auth.currentUser?.email)
        assertTrue(auth.currentUser!!.providerData.any { it.providerId == "apple.com" })
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    /**
     * Opens the authentication activity on its sign-in form, idling so the fragment is in place
     * before the caller clicks.
     */
    private fun signInScreen(): AuthentActivity {
        val a = Robolectric.buildActivity(AuthentActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btn_login).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    @Test
    fun passwordResetSendsTheMailForAKnownAddressOnly() {
        auth.createUserWithEmailAndPassword("forgot@example.org", "password1")
        auth.signOut()
        val a = Robolectric.buildActivity(AuthentActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btn_login).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The same id first opens PasswordResetFragment from the sign-in form, then serves as that
        // fragment's send button below.
        a.findViewById<View>(R.id.btn_reset_password).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.frame_container) is PasswordResetFragment)
        type(a, R.id.et_email, "nobody@example.org")
        a.findViewById<View>(R.id.btn_reset_password).performClick()
        waitFor { snackText(a) != null }
        assertEquals(a.getString(R.string.toast_authent_error_reset_mail), snackText(a))
        type(a, R.id.et_email, "forgot@example.org")
        a.findViewById<View>(R.id.btn_reset_password).performClick()
        // Each waitFor round moves the clock 50 ms, so the error snackbar can give way; the loop
        // ends only once the latest snackbar shows the sent-instructions text.
        waitFor { snackText(a) == a.getString(R.string.toast_authent_we_sent_instructions_to_reset) }
    }

    companion object {
        /** The server stand-in (one for all tests) and a network with internet for the app's check. */
        private var server: Server? = null

        fun online() {
            // Port 0 lets the system pick a free port; the server is kept in the companion so
            // later tests reuse it.
            val server = server ?: Server.start(0).also { server = it }
            // Set on every call because it carries the chosen port, even when the server already
            // runs.
            System.setProperty("pellafen.server", "http://localhost:${server.port}")
            val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        }

        fun type(a: Activity, id: Int, text: String) {
            a.findViewById<EditText>(id).setText(text)
            // Idling after setText runs the posted work of the text watchers, such as toggling
            // buttons, before the next assertion.
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** The text of the snackbar shown last, if any. */
        fun snackText(a: Activity): String? {
            shadowOf(Looper.getMainLooper()).idle()
            // Searches the whole decor view, as the snackbar sits outside the fragment's views;
            // the last match is the most recently added.
            return a.window.decorView.findViewsWithId(com.google.android.material.R.id.snackbar_text).lastOrNull()?.text?.toString()
        }

        private fun View.findViewsWithId(id: Int): List<TextView> =
            if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).findViewsWithId(id) }
            else listOfNotNull((this as? TextView)?.takeIf { it.id == id })

        /** Runs the main looper until cond holds (server calls end on other threads). */
        fun waitFor(cond: () -> Boolean) {
            // At most 500 rounds: about 25 s of looper clock and 5 s of real sleep before the test
            // fails.
            repeat(500) {
                // The clock moves on too, so a snackbar on screen can give way to the next one.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                if (cond()) return
                Thread.sleep(10)
            }
            // Asserting non-null on null always fails, so reaching this line fails the test with
            // the message.
            assertNotNull("condition not met", null)
        }
    }
}
