/*
 * Lets a signed-in Firebase user replace the account email after typing the current password and
 * the new address twice. A click runs validateAndSubmit, which checks the form and hands off to
 * changeEmail. That method disables the form and picks a path by provider. Facebook accounts get
 * an email credential linked and Facebook unlinked before reauthenticating, while password
 * accounts are reauthenticated and then updated with updateEmail. Once a user is present, each
 * provider path ends in reauthenticateAndUpdate or showChangeFailed, both of which re-enable the
 * form, and Facebook-path failures also go through reportMigrationError, which records to
 * Crashlytics and posts a text report through ApiClientManager.
 */
package app.account

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.binding.ChangeEmailBinding
import app.fragments.base.CallbackFragment
import app.network.request.postMessage
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Message
import com.pellafen.app.tools.Utils
import kotlinx.coroutines.launch
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Fragment qui sert à modifier l'adresse e-mail
 * d'un utilisateur sur Android.
 *
 * Nécessite une deuxième confirmation de l'e-mail et mot de passe actuel
 */
class ChangeEmailFragment : CallbackFragment<ChangeEmailFragment.Callback>() {

    /**
     * Implemented by the host; onEmailChanged is invoked only from reauthenticateAndUpdate after a
     * change has succeeded, and a missing callback is skipped through a safe call.
     */
    interface Callback {
        fun onEmailChanged()
    }

    /**
     * Stores the connected member, which may be null, as a serializable fragment argument so it is
     * kept when the fragment is recreated.
     */
    companion object Factory {
        fun newInstance(connectedMember: Member?): ChangeEmailFragment {
            return ChangeEmailFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", connectedMember)
                }
            }
        }
    }

    /**
     * Registered with the host activity in onCreate and removed in onDestroy. While registered, it
     * clears the menu it is asked to fill and claims no item selection, so the fragment adds no
     * menu options of its own.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menu.clear()
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return false
        }
    }

    /**
     * Holds the view binding only between onCreateView and onDestroyView. Every access uses safe
     * calls because Firebase completion listeners can run after the view is gone.
     */
    var binding: ChangeEmailBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? MenuHost)?.addMenuProvider(menuProvider)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val myBinding = ChangeEmailBinding.inflate(inflater, container, false)
        binding = myBinding
        return myBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as? MenuHost)?.removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The form is submitted only through this button; all checks happen in validateAndSubmit
        // before any Firebase call.
        binding?.btnChangeEmailOk?.setOnClickListener { validateAndSubmit() }
    }

    /**
     * Valide les entrées + mots de passe avant de lancer la mise à jour de
     * l'e-mail avec Firebase Auth.
     */
    fun validateAndSubmit() {
        val password = binding?.etPassword?.text.toString()
        val email1 = binding?.etEmail1?.text.toString()
        val email2 = binding?.etEmail2?.text.toString()

        // Checks run in order and the first match wins: empty fields, then mismatched
        // confirmation, then an unchanged address. For example, an empty password is reported even
        // when the two emails also differ.
        when {
            TextUtils.isEmpty(password) || TextUtils.isEmpty(email1) || TextUtils.isEmpty(email2) ->
                showBasicSnackbar(
                    R.string.error_missing_info,
                    iconRes = R.drawable.ic_email_black_24dp
                )

            email1 != email2 ->
                showBasicSnackbar(
                    R.string.error_email_confirmation,
                    iconRes = R.drawable.ic_email_black_24dp
                )

            // Applies only to password accounts and evaluates to false when nobody is signed in. A
            // password user who types the current address in both fields gets error_mail_identical
            // and no request is made.
            FirebaseAuth.getInstance().currentUser?.let { user ->
                Utils.isPasswordUser(user) && email1 == user.email
            } ?: false ->
                showBasicSnackbar(R.string.error_mail_identical, iconRes = R.drawable.ic_email_black_24dp)

            else ->
                changeEmail(email1, password)
        }
    }

    /**
     * Lance l'authentification si requise puis lance la mise à jour de
     * l'e-mail avec Firebase Auth.
     */
    fun changeEmail(newEmail: String, password: String) {
        // Locks the inputs so another click cannot start a second request while the Firebase tasks
        // run; the failure and reauthentication paths below turn them back on.
        disableViews(
            binding?.etEmail1,
            binding?.etEmail2,
            binding?.etPassword,
            binding?.btnChangeEmailOk
        )
        FirebaseAuth.getInstance().currentUser?.let { user ->
            when {
                // The Facebook check comes first, so an account that satisfies both checks takes
                // the migration path.
                Utils.isFacebookUser(user) -> {
                    // Liaison des identifiants e-mail au compte Facebook
                    val credential = EmailAuthProvider.getCredential(newEmail, password)
                    // Attaches the new address and the typed password as an email credential. The
                    // Facebook provider is removed only if linking succeeds, and the same
                    // credential is then used to reauthenticate with verifyMail false, so no
                    // updateEmail call follows.
                    user.linkWithCredential(credential)
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                // Success is announced once unlinking and reauthentication
                                // have finished.
                                // Liaison réussie : retrait du fournisseur Facebook
                                user.unlink("facebook.com")
                                    .addOnCompleteListener { unlinkTask ->
                                        if (unlinkTask.isSuccessful) {
                                            // Facebook déconnecté :
                                            // réauthentification et mise à jour finale
                                            reauthenticateAndUpdate(
                                                user,
                                                newEmail,
                                                credential,
                                                false
                                            )
                                        } else {
                                            unlinkTask.exception
                                            // Besides passing the exception to FirebaseCrashlytics, this posts a
                                            // report so the failure also reaches the team.
                                            reportMigrationError(unlinkTask.exception)
                                            showChangeFailed()
                                        }
                                    }
                            } else {
                                // A failed link also goes through the migration report before the
                                // form is given back.
                                val exception = task.exception
                                reportMigrationError(exception)
                                showChangeFailed()
                            }

                        }
                }

                // The credential is built from the account's current address, not the form, so the
                // typed password is checked against the existing login; email!! throws if the
                // account has no address.
                Utils.isPasswordUser(user) -> {
                    // Réauthentification et mise à jour de l'e-mail
                    val email = user.email!!
                    val credential = EmailAuthProvider.getCredential(email, password)
                    reauthenticateAndUpdate(user, newEmail, credential, true)
                }

                else -> {
                    // Other providers pass an exception to FirebaseCrashlytics.getInstance().recordException, and an error is shown on
                    // screen.
                    FirebaseCrashlytics.getInstance().recordException(Exception("User is not using email"))
                    showChangeFailed()
                }
            }
        }
    }

    /** Gives the form back and shows that the address was not changed. */
    private fun showChangeFailed() {
        // Undoes the disableViews call made at the start of changeEmail.
        enableViews(
            binding?.etEmail1,
            binding?.etEmail2,
            binding?.etPassword,
            binding?.btnChangeEmailOk
        )
        showErrorSnackbar(
            R.string.toast_error_modification_failed,
            iconRes = R.drawable.ic_email_black_24dp
        )
    }

    /**
     * Authentification à jours des identifiants utilisateur puis mise à jour
     * du mail au besoin.
     */
    fun reauthenticateAndUpdate(
        user: FirebaseUser,
        newEmail: String,
        credential: AuthCredential,
        verifyMail: Boolean
    ) {
        // Inputs are re-enabled as soon as reauthentication completes, whatever its outcome.
        user.reauthenticate(credential).addOnCompleteListener { task ->
            enableViews(
                binding?.etEmail1,
                binding?.etEmail2,
                binding?.etPassword,
                binding?.btnChangeEmailOk
            )
            // The fields are cleared only after a successful reauthentication; on failure the
            // typed values stay for another attempt.
            if (task.isSuccessful) {
                // Réinitialisation du formulaire
                binding?.let {
                    it.etEmail1.text = null
                    it.etEmail2.text = null
                    it.etPassword.text = null
                }
                // True on the password path, where the address still has to be changed, and false
                // after the Facebook link, where success is announced directly.
                if (verifyMail) {
                    // Mise à jour de l'e-mail Firebase
                    user.updateEmail(newEmail)
                        .addOnCompleteListener { changeMailTask ->
                            if (changeMailTask.isSuccessful) {
                                // E-mail mis à jour
                                showBasicSnackbar(
                                    R.string.toast_authent_mail_changed,
                                    iconRes = R.drawable.ic_email_black_24dp
                                )
                                callback?.onEmailChanged()
                            } else {
                                // The Crashlytics record and the error snackbar both happen only
                                // when the failed task carries an exception.
                                changeMailTask.exception?.let { ex ->
                                    FirebaseCrashlytics.getInstance().recordException(ex)
                                    showErrorSnackbar(
                                        R.string.toast_error_modification_failed,
                                        iconRes = R.drawable.ic_email_black_24dp
                                    )
                                }
                            }
                        }
                } else {
                    // E-mail mis à jour
                    showBasicSnackbar(
                        R.string.toast_authent_mail_changed,
                        iconRes = R.drawable.ic_email_black_24dp
                    )
                    callback?.onEmailChanged()
                }
            } else {
                enableViews(
                    binding?.etEmail1,
                    binding?.etEmail2,
                    binding?.etPassword,
                    binding?.btnChangeEmailOk
                )
                // A rejected credential, such as a wrong current password, ends here with the
                // generic authentication error rather than the modification error.
                showErrorSnackbar(
                    R.string.toast_error_authent_failed
                )
            }
        }
    }

    /**
     * Gère les erreurs de migration.
     */
    fun reportMigrationError(exception: Exception?) {
        // The exception is recorded only when present. The report reads the first email field,
        // which has not been cleared on the Facebook failure paths, and a missing binding or
        // member prints as null in the text.
        exception?.let { FirebaseCrashlytics.getInstance().recordException(it) }
        val report = """
                |Erreur lors de la migration Facebook: ${exception?.message}
                |ID utilisateur: ${getConnectedMember()?.id}
                |Email désiré: ${binding?.etEmail1?.text}
                |FID: ${getConnectedMember()?.fid}
            """.trimMargin()

        val admins = listOf(0)
        // The coroutine runs in the fragment's lifecycle scope and is cancelled if the fragment is
        // destroyed. The response and error callbacks both call enableFragmentTouch, but only a
        // response shows the migration notice.
        lifecycleScope.launch {
            Utils.resetFragmentActivity(this@ChangeEmailFragment)
            ApiClientManager.postMessage(
                    grpIds = admins,
                    message = Message(report, null, null),
                    type = Message.Type.NEW_MESSAGE,
                    caller = "ChangeEmailFragment",
                    onResponse = {
                        showErrorSnackbar(
                            "Notre équipe va effectuer la migration pour vous. Merci pour votre patience.",
                            0,
                            R.drawable.ic_email_black_24dp
                        )
                        Utils.enableFragmentTouch(this@ChangeEmailFragment)
                    },
                    onError = { Utils.enableFragmentTouch(this@ChangeEmailFragment) }
            )
        }
    }

}
