package app.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.binding.ChangePasswordBinding
import app.fragments.base.CallbackFragment
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import androidx.core.view.MenuProvider
import com.google.firebase.auth.EmailAuthProvider

/**
 * Screen for changing the signed-in user's password. The old password must be confirmed first, and
 * success is reported to the callback.
 */
class PasswordChangeFragment : CallbackFragment<PasswordChangeFragment.PasswordUpdateListener>() {

    var binding: ChangePasswordBinding? = null

    val menuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // Removes every item already in the menu, so this screen shows no options.
            menu.clear()
        }

        // Returning false leaves menu item selection to other handlers.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
    }

    /**
     * Interface for reporting when the password was changed after a user has requested a password change.
     */
    interface PasswordUpdateListener {
        /**
         * Method called when a user's password was changed successfully.
         */
        fun onPasswordUpdated()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ChangePasswordBinding.inflate(inflater, container, false).run {
            binding = this
            root
        }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, so the provider lasts for the
        // fragment's whole lifetime, not just its view.
        activity?.addMenuProvider(menuProvider)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.btnChangePasswordOk?.setOnClickListener(this::onSaveClicked)
    }

    private fun onSaveClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        validateAndSubmit()
    }

    private fun validateAndSubmit() {

        // get text from fields
        val password1 = binding?.etNewPassword1?.text.toString()
        val password2 = binding?.etNewPassword2?.text.toString()
        val oldPassword = binding?.etOldPassword?.text.toString()

        // Checks run in order: all three fields filled, then both new entries equal, then the new
        // password different from the old one. Firebase is contacted only when all three pass.
        if (password1.isNotEmpty() && password2.isNotEmpty() && oldPassword.isNotEmpty()) {
            if (password1 != password2) {
                showErrorSnackbar(R.string.error_password_confirmation)
            } else if (password1 == oldPassword) {
                showErrorSnackbar(R.string.error_password_identical)
            } else {
                reauthenticate(oldPassword, password1)
            }
        } else {
            showErrorSnackbar(R.string.error_missing_info)
        }
    }

    private fun reauthenticate(old: String, new: String) {

        // disable views so that user can't change fields while processing
        disableViews(binding?.etNewPassword1, binding?.etNewPassword2, binding?.etOldPassword, binding?.btnChangePasswordOk)

        // get the FirebaseUser object for the currently logged in user
        val user = FirebaseAuth.getInstance().currentUser!!

        // create credentials with the current user and their current password
        val email = user.email
        val authCredential: AuthCredential = EmailAuthProvider.getCredential(email!!, old)

        // perform re-authentication with Firebase
        user.reauthenticate(authCredential)
            .addOnCompleteListener { task ->

                // enable views again
                enableViews(binding?.etNewPassword1, binding?.etNewPassword2, binding?.etOldPassword, binding?.btnChangePasswordOk)

                // on success clear the fields and set the new password, otherwise report the failure
                if (task.isSuccessful) {
                    // The fields are cleared as soon as reauthentication succeeds, before the
                    // password update result is known.
                    binding?.etNewPassword1?.setText(null)
                    binding?.etNewPassword2?.setText(null)
                    binding?.etOldPassword?.setText(null)
                    // The update runs only after reauthentication succeeded. Its result is handled
                    // separately in onPasswordUpdateComplete.
                    user.updatePassword(new).addOnCompleteListener(this::onPasswordUpdateComplete)
                } else {
                    showErrorSnackbar(R.string.error_auth_failed)
                }
            }
    }

    private fun onPasswordUpdateComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            showBasicSnackbar(R.string.password_was_updated)
            // Return the result to the listener
            callback?.onPasswordUpdated()
        } else {
            showErrorSnackbar(R.string.error_password_update)
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment with an empty arguments bundle.
         *
         * @return A new instance of fragment PasswordChangeFragment.
         */
        fun newInstance(): PasswordChangeFragment {
            val fragment = PasswordChangeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
