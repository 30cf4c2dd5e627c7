/*
 * Lets the user request a Firebase password-reset email for an address typed into one field. The
 * button stays disabled until a text watcher sees an address that Utils.isValidEmail accepts. A
 * click trims the text and calls sendPasswordResetEmail. Its completion re-enables the views and
 * shows a success or error snackbar.
 */
package app.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding.ResetPasswordBinding
import app.fragments.base.CallbackFragment
import app.media.FieldTextWatcher
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.tools.Utils

class PasswordResetFragment : CallbackFragment<Any>() {

    var binding: ResetPasswordBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ResetPasswordBinding.inflate(inflater, container, false).run {
            binding = this
            root
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here turns the later binding?. accesses, such as those in a late
        // reset result, into no-ops instead of touching a destroyed view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.btnResetPassword?.setOnClickListener(this::onResetClicked)


        val t = object : FieldTextWatcher(binding?.etEmail) {
            override fun onTextChanged(txtView: TextView, string: String) {
                binding?.btnResetPassword?.isEnabled = Utils.isValidEmail(binding?.etEmail?.text.toString())
            }
        }

        binding?.etEmail?.addTextChangedListener(t)
        // The button starts disabled and only the watcher turns it on, once the field holds an
        // address the check accepts.
        binding?.btnResetPassword?.isEnabled = false
    }

    private fun onResetClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // trim whitespace from the email address
        val email = binding?.etEmail?.text.toString().trim { it <= ' ' }
        if (email.isNotEmpty()) sendResetEmail(email)
    }

    private fun sendResetEmail(email: String) {

        // The views are disabled while the request is outstanding, so the address cannot be edited
        // or the request resent before it completes.
        disableViews(binding?.btnResetPassword, binding?.etEmail)

        FirebaseAuth.getInstance().sendPasswordResetEmail(email)
            .addOnCompleteListener(this::onResetEmailSent)
    }

    private fun onResetEmailSent(task: Task<Void>) {
        // The views are re-enabled on both outcomes, so the user can retry after a failure.
        enableViews(binding?.btnResetPassword, binding?.etEmail)

        // Check if request was sent and show error otherwise
        if (task.isSuccessful) {
            showBasicSnackbar(
                R.string.toast_authent_we_sent_instructions_to_reset,
                iconRes = R.drawable.ic_email_black_24dp
            )
        } else {
            showErrorSnackbar(
                R.string.toast_authent_error_reset_mail,
                iconRes = R.drawable.ic_email_black_24dp
            )
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment with an empty arguments bundle.
         *
         * @return A new instance of fragment PasswordResetFragment.
         */
        fun newInstance(): PasswordResetFragment {
            val fragment = PasswordResetFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
