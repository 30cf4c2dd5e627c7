/*
 * Drives the account hub's screens under Robolectric against the app's backends: changing email
 * and password, contacting the team, disabling and signing out, terms, consent and parameters, and
 * parameters offline. Each test gets a new signed-in user from setUp, and the member is created on
 * the server the first time open() needs it, then carried in the hub's intent. Server replies
 * arrive through callbacks launched on MainScope, so the call helper and waitFor turn them into
 * polled values; sub-screens are checked with covers, which reads the fragment in frame_container.
 */
package app.account

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import org.robolectric.RuntimeEnvironment
import app.account.AuthentTest.Companion.online
import app.account.AuthentTest.Companion.snackText
import app.account.AuthentTest.Companion.type
import app.account.AuthentTest.Companion.waitFor
import app.api.ApiClientManager
import app.fragments.base.CguFragment
import app.media.TokenPreferences
import app.network.request.fetchParameter
import app.network.request.patchParameter
import app.network.request.submitMember
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.activities.AccountActivity
import com.pellafen.app.activities.AuthentActivity
import com.pellafen.app.activities.MemberDetailActivity
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.network.request.listMessagesWithMember
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Message
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Parameter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import media.GdprHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The account hub: a signed-in, verified member with a profile on the server opens it from the home. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val auth = FirebaseAuth.getInstance()
    private lateinit var email: String

    @Before
    fun setUp() {
        online()
        // A nanoTime address keeps each test's account separate from any other test or earlier
        // run.
        email = "hub${System.nanoTime()}@example.org"
        auth.createUserWithEmailAndPassword(email, "password1")
        auth.currentUser!!.sendEmailVerification()
        auth.currentUser!!.reload()
    }

    /**
     * The done flag, not the result, ends the wait, so a request that answers null returns null
     * instead of still being waited for; a request must call back at least once to return.
     */
    private fun <T> call(request: suspend ((T?) -> Unit) -> Unit): T? {
        var result: T? = null
        var done = false
        MainScope().launch { request { result = it; done = true } }
        waitFor { done }
        return result
    }

    /**
     * JUnit builds a new test instance for each test method, so lazy creates one server member per
     * test, on the first open(); a submit failure is thrown.
     */
    private val member by lazy { call<Member> { ok -> ApiClientManager.submitMember(Member(alias = "Hub"), "test", ok) { throw it } }!! }

    private fun open(): AccountActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AccountActivity::class.java)
            .putExtra("com.pellafen.app.EXTRA_MEMBER", member)
        return Robolectric.buildActivity(AccountActivity::class.java, intent).setup().get()
    }

    private fun shown(a: AccountActivity) = a.supportFragmentManager.findFragmentById(R.id.frame_container)

    /** The sub-screen shown covers the hub: its own background, and it takes the taps. */
    private fun covers(a: AccountActivity) = shown(a)!!.requireView().run { isClickable && background != null }

    @Test
    fun changeEmailThenPassword() {
        val a = open()
        a.findViewById<View>(R.id.button_change_email).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(covers(a))
        type(a, R.id.et_password, "password1")
        type(a, R.id.et_email_1, "moved${System.nanoTime()}@example.org")
        type(a, R.id.et_email_2, "other@example.org")
        a.findViewById<View>(R.id.btn_change_email_ok).performClick()
        // Mismatched confirmation addresses are refused with a snackbar, which the test checks
        // before retyping the second field to match.
        assertEquals(a.getString(R.string.error_email_confirmation), snackText(a))
        val moved = a.findViewById<android.widget.EditText>(R.id.et_email_1).text.toString()
        type(a, R.id.et_email_2, moved)
        a.findViewById<View>(R.id.btn_change_email_ok).performClick()
        // Success shows as the hub swapping in VerifyEmailFragment, and the signed-in user's email
        // is then the new address.
        waitFor { shown(a) is VerifyEmailFragment }
        assertTrue(covers(a))
        assertEquals(moved, auth.currentUser!!.email)

        a.findViewById<View>(R.id.button_change_password).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(covers(a))
        type(a, R.id.et_old_password, "wrong-one")
        type(a, R.id.et_new_password_1, "password2")
        type(a, R.id.et_new_password_2, "password2")
        val ok = a.findViewById<View>(R.id.btn_change_password_ok)
        ok.performClick()
        waitFor { snackText(a) == a.getString(R.string.error_auth_failed) }
        // A failed reauthentication leaves the form usable for another try.
        assertTrue(ok.isEnabled)
        type(a, R.id.et_old_password, "password1")
        ok.performClick()
        // Leaving PasswordChangeFragment marks success; signing in again with the new email and
        // the new password proves both changes took effect.
        waitFor { shown(a) !is PasswordChangeFragment }
        auth.signOut()
        assertTrue(auth.signInWithEmailAndPassword(moved, "password2").isSuccessful)
    }

    @Test
    fun contactWritesToTheTeam() {
        // the chat checks the purchases, which need the INTERNET grant; RevenueCat stays on this machine
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET)
        com.revenuecat.purchases.Purchases.proxyURL = java.net.URL("http://localhost:9/")
        val a = open()
        a.findViewById<View>(R.id.btn_contact_us).performClick()
        // The contact button starts MemberDetailActivity, and the test builds it from that exact
        // intent.
        val chat = Robolectric.buildActivity(MemberDetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = (chat.supportFragmentManager.findFragmentByTag("MemberChatSheet") as DialogFragment).dialog!!.window!!.decorView
        // The sheet's title is filled once the conversation loads, so the test waits for it before
        // typing.
        waitFor { sheet.findViewById<TextView>(R.id.text_title).text.toString() == a.getString(R.string.chatTitle, "Pellafen") }
        sheet.findViewById<android.widget.EditText>(R.id.et_content).setText("Bonjour")
        sheet.findViewById<View>(R.id.btn_send).performClick()
        // singleOrNull means the check holds only while exactly one message is listed and its body
        // is the text sent.
        waitFor { call<List<Message>> { ok -> ApiClientManager.listMessagesWithMember(0, BasePojo.Order.ASC, 0, 10, "test", ok) { throw it } }
            ?.singleOrNull()?.body == "Bonjour" }
    }

    @Test
    fun disableSignsOutAndSignOutReturnsToTheSignInScreen() {
        val a = open()
        a.findViewById<View>(R.id.button_delete_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(covers(a))
        a.findViewById<View>(R.id.btn_disable_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { auth.currentUser == null }

        auth.signInWithEmailAndPassword(email, "password1")
        val b = open()
        // What the app keeps of the signed-in user goes with the sign-out.
        val stored = TokenPreferences(TokenPreferences.StoredUser::class.java, b)
        // Writing an empty JSON object first shows that updateStoredUser rewrites the stored user
        // with fields such as hasGrantPermission.
        stored.prefs.edit().putString(stored.key, "{}").commit()
        b.updateStoredUser()
        assertTrue(stored.prefs.getString(stored.key, null)!!.contains("hasGrantPermission"))
        // Sign-out clears both the auth session and the stored user, then starts AuthentActivity.
        b.findViewById<View>(R.id.btn_account_signout).performClick()
        assertNull(auth.currentUser)
        assertFalse(stored.hasStoredValue())
        assertEquals(AuthentActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
    }

    @Test
    fun parametersTermsAndConsent() {
        // A "false" stored by older versions reads as no messages.
        call<Parameter> { ok -> ApiClientManager.patchParameter(Parameter("ENABLE_MESSAGE_RECEPT", "false"), "test", ok, null) }
        // Setting consent first gives the reset button a stored answer to remove.
        GdprHelper(RuntimeEnvironment.getApplication()).consent = true
        val a = open()
        a.findViewById<View>(R.id.btn_account_cgu).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(a) is CguFragment && covers(a))
        // Opened from the hub, the terms screen hides its bottom bar.
        assertEquals(View.GONE, a.findViewById<View>(R.id.cgu_bottom_bar).visibility)

        a.findViewById<View>(R.id.btn_account_consent_reset).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(GdprHelper(a).consent)
        // Reset both clears the stored answer and asks the consent question again in a dialog.
        assertEquals(a.getString(R.string.eu_consent_question), shadowOf(ShadowDialog.getLatestDialog()).title)

        a.findViewById<View>(R.id.button_parameters).performClick()
        waitFor { a.findViewById<View>(R.id.params_push_mainlist)?.isShown == true }
        assertTrue(covers(a))
        // The server's "false" is shown as the messenger "no" choice, with the default-message
        // section hidden.
        assertTrue(a.findViewById<CompoundButton>(R.id.params_messenger_no).isChecked)
        assertEquals(View.GONE, a.findViewById<View>(R.id.params_layout_default_message).visibility)
        a.findViewById<CompoundButton>(R.id.params_push_mainlist).isChecked = true
        // Toggling the switch saves PUSH_MAINLIST on the server, polled until it reads "true".
        waitFor { call<Parameter> { ok -> ApiClientManager.fetchParameter("PUSH_MAINLIST", "test", ok, null) }?.paramValue == "true" }
        a.findViewById<CompoundButton>(R.id.params_style_dark).isChecked = true
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The default night mode is process-wide, so it is put back to follow-system for later
        // tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun parametersOfflineShowTheLocalValuesAndUndoAFailedSave() {
        val a = open()
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Empty NetworkCapabilities on the active network make the device appear offline; open()
        // runs first so the member is created while still online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        a.findViewById<View>(R.id.button_parameters).performClick()
        waitFor { a.findViewById<View>(R.id.params_push_mainlist)?.isShown == true }
        val push = a.findViewById<CompoundButton>(R.id.params_push_mainlist)
        val stored = push.isChecked
        push.isChecked = !stored
        // The local value is shown, and after the save fails the switch goes back to it.
        waitFor { push.isChecked == stored }
    }
}
