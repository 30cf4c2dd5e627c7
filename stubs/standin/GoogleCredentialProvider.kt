// Stand-in for Google sign-in's credential provider (Google Play services' provider of androidx.credentials, which needs
// Google Play services): the served CredentialManager finds it in the manifest (androidx.credentials.CREDENTIAL_PROVIDER_KEY)
// as it finds that one (where the framework's credential service is missing: below Android 14, or when a Robolectric test
// turns off its service, which never answers). For a GetGoogleIdOption it takes the device's Google account (AccountManager, type com.google), as
// the account sheet would, only one that already authorized the server client id when the option filters by authorized
// accounts, and answers with a GoogleIdTokenCredential: an unsigned JWT (e-mail, nonce, audience) that the Firebase
// Authentication stand-in reads. No such account gives NoCredentialException, as Credential Manager does.
package standin

import android.accounts.AccountManager
import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executor

class GoogleCredentialProvider(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {
    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val option = request.credentialOptions.firstOrNull { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
            ?.let { GetGoogleIdOption.createFrom(it.requestData) }
        val account = option?.let { o ->
            AccountManager.get(context).getAccountsByType("com.google")
                .firstOrNull { !o.filterByAuthorizedAccounts || (it.name to o.serverClientId) in authorized }
        }
        executor.execute {
            if (option == null || account == null) return@execute callback.onError(NoCredentialException("No credentials available"))
            // Choosing the account on the sheet authorizes the app for it.
            synchronized(authorized) { authorized += account.name to option.serverClientId }
            callback.onResult(GetCredentialResponse(
                GoogleIdTokenCredential.Builder().setId(account.name).setIdToken(idToken(account.name, option)).build()))
        }
    }

    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) = executor.execute { callback.onError(CreateCredentialUnsupportedException("Google accounts are not created here")) }

    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) = executor.execute { callback.onResult(null) }

    private fun idToken(email: String, option: GetGoogleIdOption): String {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val payload = """{"iss":"https://accounts.google.com","aud":"${option.serverClientId}",""" +
            """"sub":"${UUID.nameUUIDFromBytes(email.toByteArray())}","email":"$email","email_verified":true,""" +
            """"nonce":"${option.nonce.orEmpty()}","iat":${System.currentTimeMillis() / 1000}}"""
        return b64.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray()) + "." + b64.encodeToString(payload.toByteArray()) + "."
    }

    companion object {
        /** The (account, server client id) pairs authorized on this device. */
        private val authorized = mutableSetOf<Pair<String, String>>()
    }
}
