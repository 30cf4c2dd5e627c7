/*
 * Signs a user in to Firebase Authentication with email and password, and also wires buttons to
 * startGoogleSignIn and startAppleSignIn. The login button starts disabled, and a single text
 * watcher on both fields enables it once Utils accepts the email and the password. Clicking it
 * validates the trimmed input and calls signIn. signIn locks the controls with showSignInProgress,
 * unlocks them when the task completes, and then either notifies the callback or shows the error
 * message.
 */
package app.account

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding.AuthentBinding
import app.media.FieldTextWatcher
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.tools.Utils

/**
 * Fragment d'authentification servant à se connecter à Firebase Authentication
 * avec son e-mail et mot de passe.
 */
class SignInFragment : BaseSignInFragment<SignInFragment.SignInCallback>() {
    interface SignInCallback {
        fun onSignedIn()
        fun onDismiss()
    }

    companion object Factory {
        fun newInstance(): SignInFragment {
            return SignInFragment().also {
                it.arguments = Bundle()
            }
        }
    }

    var binding: AuthentBinding? = null

    /**
     * Disables all the sign-in buttons and both fields together; hideSignInProgress re-enables
     * exactly the same set, and signIn calls the two around its request.
     */
    override fun showSignInProgress() {
        binding?.apply {
            disableViews(
                googleSignInButton,
                appleSignInButton,
                loginButton,
                resetPasswordButton,
                emailField,
                passwordField
            )
        }
    }

    override fun hideSignInProgress() {
        binding?.apply {
            enableViews(
                googleSignInButton,
                appleSignInButton,
                loginButton,
                resetPasswordButton,
                emailField,
                passwordField
            )
        }
    }

    override fun onSignInSuccess() {
        // The !! throws when no callback is attached.
        callback!!.onSignedIn()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val myBinding = AuthentBinding.inflate(inflater, container, false)
        binding = myBinding
        return myBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bouton OK
        binding?.loginButton?.apply {
            setOnClickListener {
                // Characters up to the space code, including spaces and control characters, are
                // stripped from both ends. For example, "  abc123 " becomes "abc123", which is six
                // characters and passes the length check.
                val email = binding?.emailField?.text.toString().trim { it <= ' ' }
                val password = binding?.passwordField?.text.toString().trim { it <= ' ' }

                when {
                    // Only the first failing check sets a field error. The values passed to signIn
                    // are reread from the fields untrimmed, not the trimmed copies checked here.
                    TextUtils.isEmpty(email) ->
                        binding?.emailField?.error = getString(R.string.toast_authent_enter_mail)
                    TextUtils.isEmpty(password) ->
                        binding?.passwordField?.error = getString(R.string.toast_authent_emptypwd)
                    // A trimmed password of five characters is rejected here; six or more go on to
                    // signIn.
                    password.length < 6 ->
                        binding?.passwordField?.error =
                            getString(R.string.toast_authent_pwd_too_short)
                    else ->
                        signIn(binding?.emailField?.text.toString(), binding?.passwordField?.text.toString())
                }
            }
            // Starts disabled; only the text watcher below turns it on.
            isEnabled = false
        }

        // Champs de texte
        val textWatcher = object :
            FieldTextWatcher(binding?.emailField) {
            // Ignores which field changed and its value, rereading both fields instead, so the
            // same watcher instance can serve the email and password fields.
            override fun onTextChanged(textView: TextView, value: String) {
                binding?.loginButton?.apply {
                    isEnabled = Utils.isValidEmail(binding?.emailField?.text.toString()) &&
                            Utils.isValidPassword(binding?.passwordField?.text.toString())
                }
            }
        }
        binding?.emailField?.addTextChangedListener(textWatcher)
        binding?.passwordField?.addTextChangedListener(textWatcher)

        binding?.googleSignInButton?.setOnClickListener { startGoogleSignIn(true) }
        binding?.appleSignInButton?.setOnClickListener { startAppleSignIn() }
        // Hands the reset request to the host through onDismiss; the !! throws if no callback is
        // attached.
        binding?.resetPasswordButton?.setOnClickListener { callback!!.onDismiss() }
    }

    /**
     * Lance la connexion à Firebase Authentication.
     */
    fun signIn(email: String, password: String) {
        showSignInProgress()
        // The listener is tied to the activity, and requireActivity throws if the fragment is
        // detached when signIn runs.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
            .addOnCompleteListener(requireActivity()) { task ->
                hideSignInProgress()
                if (task.isSuccessful) {
                    callback?.onSignedIn()
                } else {
                    // An exception without a localized message shows nothing, although the
                    // controls have already been unlocked.
                    task.exception?.localizedMessage?.let {
                        showErrorSnackbar(it, 0)
                    }
                }
            }
    }

}
