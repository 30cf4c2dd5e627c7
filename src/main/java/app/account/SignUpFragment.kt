/*
 * Runs an email and password sign-up screen on Firebase Authentication, and passes Google and
 * Apple sign-in to the inherited startGoogleSignIn and startAppleSignIn. A shared text watcher
 * enables the OK button only while the form is valid. Pressing OK starts a chain of asynchronous
 * steps. signIn creates the Firebase user, then sendVerificationEmail mails a link, then
 * createAccount sends a validation mail through ApiClientManager and signs in with the same
 * credentials. Each step disables the four form views while it runs and re-enables them when its
 * result arrives.
 */
package app.account

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.binding.SignupBinding
import app.media.FieldTextWatcher
import app.network.request.sendValidationMail
import app.api.ApiClientManager
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.tools.Utils
import kotlinx.coroutines.launch

class SignUpFragment : BaseSignInFragment<SignUpFragment.Listener>() {
    /**
     * The host implements this: setLoading(true) is called after a successful step in the chain,
     * setLoading(false) comes from onSignInSuccess, and onDoneRequested comes from the login
     * button.
     */
    interface Listener {
        fun setLoading(loading: Boolean)
        fun onDoneRequested()
    }

    /**
     * Null until onCreateView inflates the layout; every access goes through ?. so a missing
     * binding is skipped instead of throwing.
     */
    private var binding: SignupBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = SignupBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.signupOkButton?.setOnClickListener {
            val email = binding?.emailEditText?.text.toString()
            val password = binding?.passwordCreationEditText?.text.toString()
            signIn(email, password)
        }

        // Starts disabled; only the watcher below can enable it, and only after a text change in
        // one of the three fields.
        binding?.signupOkButton?.isEnabled = false

        // One watcher is shared by all three fields and reads every field on each change, so
        // editing any of them re-checks the whole form; a valid email with two passwords that each
        // pass isValidPassword but differ still leaves the button off.
        val textWaatcher: FieldTextWatcher = object : FieldTextWatcher(binding?.emailEditText) {
            override fun onTextChanged(v: TextView, text: String) {
                val okButton = binding?.signupOkButton ?: return

                val email = binding?.emailEditText?.text.toString()
                val password = binding?.passwordCreationEditText?.text.toString()
                val passwordConfirmation = binding?.passwordConfirmationEditText?.text.toString()
                okButton.isEnabled = Utils.isValidEmail(email) &&
                        Utils.isValidPassword(password)
                        && Utils.isValidPassword(passwordConfirmation)
                        && password == passwordConfirmation
            }
        }
        binding?.emailEditText?.addTextChangedListener(textWaatcher)
        binding?.passwordCreationEditText?.addTextChangedListener(textWaatcher)
        binding?.passwordConfirmationEditText?.addTextChangedListener(textWaatcher)

        binding?.googleSignInButton?.setOnClickListener {
            startGoogleSignIn(false)
        }
        binding?.appleSignInButton?.setOnClickListener {
            startAppleSignIn()
        }
        binding?.loginButton?.setOnClickListener {
            callback?.onDoneRequested()
        }
    }

    /**
     * Disables the same four views that hideSignInProgress re-enables; keep the two lists in step.
     */
    override fun showSignInProgress() {
        disableViews(
            binding?.signupOkButton,
            binding?.emailEditText,
            binding?.passwordConfirmationEditText,
            binding?.passwordCreationEditText,
        )
    }

    override fun hideSignInProgress() {
        enableViews(
            binding?.passwordCreationEditText,
            binding?.passwordConfirmationEditText,
            binding?.emailEditText,
            binding?.signupOkButton,
        )
    }

    override fun onSignInSuccess() {
        callback!!.setLoading(false)
    }

    /**
     * Last step of the chain, reached only after the verification email was sent; the coroutine
     * re-enables the fields on both outcomes, shows the error text on failure and tells the host
     * to start loading on response.
     */
    private fun createAccount() {
        lifecycleScope.launch {
            disableViews(
                binding?.signupOkButton,
                binding?.emailEditText,
                binding?.passwordConfirmationEditText,
                binding?.passwordCreationEditText,
            )
            ApiClientManager.sendValidationMail(
                "SignUpFragment",
                onFailure = {
                    enableViews(
                        binding?.passwordCreationEditText,
                        binding?.passwordConfirmationEditText,
                        binding?.emailEditText,
                        binding?.signupOkButton,
                    )
                    it.localizedMessage?.let {
                        showBasicSnackbar(it, 0)
                    }
                },
                onResponse = {
                    enableViews(
                        binding?.passwordCreationEditText,
                        binding?.passwordConfirmationEditText,
                        binding?.emailEditText,
                        binding?.signupOkButton,
                    )
                    callback?.setLoading(true)
                }
            )
        }
        // Started in the same call as the launch above, not from its callbacks, so it does not
        // wait for the mail request; its listener also re-enables the fields and reports success
        // through setLoading(true).
        FirebaseAuth.getInstance()
            .signInWithEmailAndPassword(
                binding?.emailEditText?.text.toString(),
                binding?.passwordCreationEditText?.text.toString()
            ).addOnCompleteListener(requireActivity()) { task ->
                enableViews(
                    binding?.passwordCreationEditText,
                    binding?.passwordConfirmationEditText,
                    binding?.emailEditText,
                    binding?.signupOkButton,
                )
                if (task.isSuccessful) {
                    callback!!.setLoading(true)
                } else {
                    val e: Throwable = task.exception!!
                    e.localizedMessage?.let {
                        showBasicSnackbar(it, iconRes = R.drawable.ic_email_black_24dp)
                    }
                }
            }
    }

    /**
     * Creates a new Firebase user from the form values; an empty or null email or password returns
     * before any view is disabled.
     */
    private fun signIn(email: String?, password: String?) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) return
        disableViews(
            binding?.signupOkButton,
            binding?.emailEditText,
            binding?.passwordConfirmationEditText,
            binding?.passwordCreationEditText,
        )
        // The isEmpty check above already ruled out null, so the two non-null assertions cannot
        // throw.
        FirebaseAuth.getInstance()
            .createUserWithEmailAndPassword(
                email!!,
                password!!
            ).addOnCompleteListener(requireActivity()) { task ->
                enableViews(
                    binding?.passwordCreationEditText,
                    binding?.passwordConfirmationEditText,
                    binding?.emailEditText,
                    binding?.signupOkButton,
                )
                if (task.isSuccessful) {
                    sendVerificationEmail()
                } else {
                    // A failed task with no exception or no message shows nothing.
                    val e: Throwable? = task.exception
                    e?.localizedMessage?.let { showBasicSnackbar(message = it) }
                }
            }
    }

    private fun sendVerificationEmail() {
        // A successful createUserWithEmailAndPassword leaves the new user signed in, so
        // currentUser is expected to be set here.
        val firebaseUser = FirebaseAuth.getInstance().currentUser!!
        firebaseUser.sendEmailVerification().addOnCompleteListener(requireActivity()) { task ->
            if (task.isSuccessful) {
                // Only a sent verification email moves on to createAccount; otherwise a fixed
                // message is shown and the chain stops.
                createAccount()
            } else {
                showBasicSnackbar(R.string.toast_authent_error_verification_mail)
            }
        }
    }

    companion object {
        /**
         * Attaches an empty arguments bundle; this class never reads arguments.
         */
        fun newInstance(): SignUpFragment {
            val frag = SignUpFragment()
            val args = Bundle()
            frag.arguments = args
            return frag
        }
    }
}
