package app.account

import android.util.Log
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.lifecycleScope
import app.fragments.base.CallbackFragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.n_2
import com.google.android.gms.tasks.Task
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.pellafen.app.R
import app.member.a_2
import j5.j_2
import j5.k0_2
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.launch
import qg.i_2
import qg.l_2
import yc.b_2
import yc.c_2

/**
 * Base for sign-in screens. Subclasses supply the progress display and the action taken after a
 * successful sign-in.
 */
abstract class BaseSignInFragment<T> : CallbackFragment<T>(), n_2 {

    var signInClient: c_2? = null

    abstract fun showProgress2()
    abstract fun hideProgress2()
    abstract fun onSignInSuccess()

    private fun onIdTokenReceived(idToken: String) {
        // Got an ID token from Google. Use it to authenticate
        // with Firebase.
        signInWithCredential(idToken)
    }
    
    private fun onSignInComplete(task: Task<AuthResult>) {
        hideProgress2()
        if(task.isSuccessful) {
            onSignInSuccess()
        }
        else {
            task.exception?.localizedMessage?.let { showError(it, 0) }
        }
    }
    
    private fun onAppleSignInSuccess(authResult: AuthResult) {
        val firebaseUser: FirebaseUser? = authResult.user

        "activitySignIn:onSuccess:$firebaseUser"
        onSignInSuccess()
    }

    private fun logPendingResult(authResult: AuthResult) {
        "checkPending:onSuccess:$authResult"
    }
    
    private fun onAppleSignInFailure(e: Exception) {
        e.localizedMessage?.let { showError(it, 0) }
    }
    
    private fun logPendingFailure(@Suppress("UNUSED_PARAMETER") e: Exception) {
    }

    fun signInWithCredential(idToken: String) {

        showProgress2()

        val credential = i_2.a(idToken, null)
        // Because the listener is bound to the activity, it is removed when the activity stops.
        FirebaseAuth.getInstance().signInWithCredential(credential)
            .addOnCompleteListener(requireActivity(), this::onSignInComplete)

    }
    

    fun startAppleSignIn() {

        val provider = l_2.b("apple.com")
        provider.c(listOf("email", "name"))
        // Language of the first configured locale, e.g. "fr" for a French device.
        val language = resources.configuration.locales[0].language
        provider.a("locale", language)

        // If a provider sign-in is already pending, it is only observed and no new flow is
        // started.
        val pending = FirebaseAuth.getInstance().pendingAuthResult
        if (pending != null) {
            pending.addOnSuccessListener { authResult ->
                logPendingResult(authResult)
            }.addOnFailureListener { e -> logPendingFailure(e) }
        } else {
            val activity = activity
            if (activity != null) {
                FirebaseAuth.getInstance()
                    .startActivityForSignInWithProvider(activity, provider.b())
                    .addOnSuccessListener { authResult ->
                        onAppleSignInSuccess(authResult)
                    }
                    .addOnFailureListener { e -> onAppleSignInFailure(e) }
            }
        }
    }

    /**
     * Starts GoogleSignIn
     *
     * @param filterByAuthorizedAccounts
     * - "true" if you only want to allow Google accounts that have already authorized the app.
     * - "false" if you want to allow all Google accounts to sign-in to the app, including accounts that have not authorized the app before.
     */
    fun startGoogleSignIn(filterByAuthorizedAccounts: Boolean) {

        val context= requireContext()

        val credentialManager = j_2.a.a(context)

        // A fresh random nonce is made for every request.
        val nonce = UUID.randomUUID().toString()

        val bytes = nonce.toByteArray()
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(bytes)
        // Each byte becomes two lowercase hex digits (a negative byte such as -1 gives "ff"), so
        // the 32-byte SHA-256 digest yields a 64-character string.
        val hashedNonce = digest.fold("") { str, it -> str + "%02x".format(it) }

        val option = a_2.a_3()
            .c(filterByAuthorizedAccounts)
            .e(getString(R.string.default_web_client_id))
            .d(hashedNonce)
            .b(true).a()

        val request: k0_2 = k0_2.a_2()
            .a(option)
            .b()

        // Runs in the fragment's lifecycle scope, so the request is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {

            try {

                val result =
                    credentialManager.c(requireContext(), request)

                val credential = result.a()

                // Extract the Google ID token from the credential
                val token = ie.c_2.k.a(credential.a()).b()

                onIdTokenReceived(token)

            } catch (e: GetCredentialException) {
                e.message?.let { Log.i("MainActivity", it) }
            } catch (e: GoogleIdTokenParsingException) {
                e.message?.let { Log.i("MainActivity", it) }
            }
        }

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        hideProgress2()
        // Falls back to a fixed message when the result carries none.
        showError(connectionResult.errorMessage ?: "Impossible de se connecter", 0)
    }

    override fun onResume() {
        super.onResume()
        // The client is created again on every resume.
        signInClient = b_2.b(requireActivity())
    }

}
