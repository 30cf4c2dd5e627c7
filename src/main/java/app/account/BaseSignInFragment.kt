/*
 * Signs a user in to Firebase Authentication either with a Google ID token from the Credential
 * Manager or through the Apple OAuth provider. Subclasses supply the progress display and the
 * reaction to success. On the Google path, startGoogleSignIn fetches the token and passes it
 * through onIdTokenReceived to signInWithCredential. That sign-in's completion reaches
 * onSignInComplete. On the Apple path, startAppleSignIn goes straight to onAppleSignInSuccess or
 * onAppleSignInFailure. Both paths end in onSignInSuccess when they succeed.
 */
package app.account

import android.util.Log
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.lifecycleScope
import app.fragments.base.CallbackFragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.OnConnectionFailedListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import com.pellafen.app.R
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.launch

abstract class BaseSignInFragment<T> : CallbackFragment<T>(), OnConnectionFailedListener {

    var signInClient: SignInClient? = null

    /**
     * Only the Google credential path and onConnectionFailed use the progress callbacks; the Apple
     * path reports its result without them.
     */
    abstract fun showSignInProgress()
    abstract fun hideSignInProgress()
    abstract fun onSignInSuccess()

    private fun onIdTokenReceived(idToken: String) {
        // Got an ID token from Google. Use it to authenticate
        // with Firebase.
        signInWithCredential(idToken)
    }
    
    /**
     * Progress is hidden before branching, so it is cleared on both outcomes; a failure whose
     * exception or message is null shows nothing.
     */
    private fun onSignInComplete(task: Task<AuthResult>) {
        hideSignInProgress()
        if(task.isSuccessful) {
            onSignInSuccess()
        }
        else {
            task.exception?.localizedMessage?.let { showErrorSnackbar(it, 0) }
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
        e.localizedMessage?.let { showErrorSnackbar(it, 0) }
    }
    
    private fun logPendingFailure(@Suppress("UNUSED_PARAMETER") e: Exception) {
    }

    fun signInWithCredential(idToken: String) {

        showSignInProgress()

        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // Binding the listener to the activity means the Task drops it when that activity stops,
        // so a result arriving after that is not delivered here.
        FirebaseAuth.getInstance().signInWithCredential(credential)
            .addOnCompleteListener(requireActivity(), this::onSignInComplete)

    }
    

    fun startAppleSignIn() {

        val provider = OAuthProvider.newBuilder("apple.com")
        provider.setScopes(listOf("email", "name"))
        // The first entry of the configured locale list gives a language code, for example "fr",
        // which is sent to the provider as its locale parameter.
        val language = resources.configuration.locales[0].language
        provider.addCustomParameter("locale", language)

        // If a provider sign-in is already pending, its result is handled and no new flow is
        // started.
        val pending = FirebaseAuth.getInstance().pendingAuthResult
        // Firebase keeps a pending result while a provider sign-in started earlier is still
        // running, so listening to it avoids launching a second provider flow.
        if (pending != null) {
            pending.addOnSuccessListener { authResult ->
                logPendingResult(authResult)
                onAppleSignInSuccess(authResult)
            }.addOnFailureListener { e ->
                logPendingFailure(e)
                onAppleSignInFailure(e)
            }
        } else {
            val activity = activity
            // With the fragment detached there is no activity to host the flow, so the call does
            // nothing.
            if (activity != null) {
                FirebaseAuth.getInstance()
                    .startActivityForSignInWithProvider(activity, provider.build())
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

        val credentialManager = CredentialManager.create(context)

        // A fresh random nonce is made for each request; only its SHA-256 hash goes into the
        // Google ID option.
        val nonce = UUID.randomUUID().toString()

        val bytes = nonce.toByteArray()
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(bytes)
        // Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 characters; byte
        // 10 becomes "0a" and byte -1 becomes "ff".
        val hashedNonce = digest.fold("") { str, it -> str + "%02x".format(it) }

        val option = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(filterByAuthorizedAccounts)
            .setServerClientId(getString(R.string.default_web_client_id))
            .setNonce(hashedNonce)
            .setAutoSelectEnabled(true).build()

        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(option)
            .build()

        // getCredential suspends, so it runs in the fragment's lifecycle scope, which cancels it
        // if the fragment is destroyed first.
        lifecycleScope.launch {

            // Only the two caught exception types are handled, and only by logging. Progress has
            // not been shown yet at this point, so nothing needs hiding, and the user sees no
            // message.
            try {

                val result =
                    credentialManager.getCredential(requireContext(), request)

                val credential = result.credential

                // Extract the Google ID token from the credential
                val token = GoogleIdTokenCredential.createFrom(credential.data).idToken

                onIdTokenReceived(token)

            } catch (e: GetCredentialException) {
                e.message?.let { Log.i("MainActivity", it) }
            } catch (e: GoogleIdTokenParsingException) {
                e.message?.let { Log.i("MainActivity", it) }
            }
        }

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        hideSignInProgress()
        // errorMessage can be null, in which case the fixed fallback text is shown instead.
        showErrorSnackbar(connectionResult.errorMessage ?: "Impossible de se connecter", 0)
    }

    override fun onResume() {
        super.onResume()
        // A new sign-in client is obtained on every resume and replaces the previous one.
        signInClient = Identity.getSignInClient(requireActivity())
    }

}
