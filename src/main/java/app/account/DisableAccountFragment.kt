/*
 * Lets a member deactivate or delete their account, each from its own button behind a warning
 * confirmation dialog. onViewCreated wires the buttons to the dialogs, and the OK button runs
 * disableAccount or deleteAccount. Each of these calls Utils.resetFragmentActivity, sends a
 * request through ApiClientManager, and in its success and error callbacks calls
 * Utils.enableFragmentTouch. On success it logs an analytics event and signs out of FirebaseAuth
 * on an IO coroutine. Only deletion also notifies the host through AccountDeletedListener.
 */
package app.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.api.ApiClientManager
import app.binding.DisableAccountBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.fragments.base.BaseOutingFragment
import app.media.AlertDialogBuilder
import app.media.Analytics
import app.network.request.sendMember
import app.network.request.sendRequest
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.tools.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DisableAccountFragment : BaseOutingFragment<DisableAccountFragment.AccountDeletedListener>() {

    companion object {

        /**
         * The member may be null and is stored as a Serializable fragment argument, so Android
         * restores it when the fragment is recreated.
         */
        fun newInstance(member: Member?) =
            DisableAccountFragment().apply {
                arguments =
                    Bundle().apply { putSerializable("com.oxymob.oxygen.ARGS_CONNECTED_MEMBER", member) }
            }
    }

    /**
     * Stays null until onViewCreated finds a context, and every logEvent call uses a safe call, so
     * no event is logged while it is null.
     */
    private var analytics: Analytics? = null

    /**
     * Set only between onCreateView and onDestroyView; outside that window every binding?. access
     * does nothing.
     */
    private var binding: DisableAccountBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DisableAccountBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding the destroyed view hierarchy
        // while the fragment instance lives on.
        binding = null
    }

    @SuppressLint("MissingPermission")
    fun deleteAccount() {

        // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            // Called before the request and paired with the enableFragmentTouch calls in the
            // success, error and catch paths.
            Utils.resetFragmentActivity(this@DisableAccountFragment)

            try {
                // If getConnectedMember() or its id is null, `!!` throws inside the try, and the catch
                // block reports it and restores touch.
                ApiClientManager.sendRequest(
                    getConnectedMember()!!.id!!,
                    "DisableAccountFragment",
                    success = {
                        CoroutineScope(Dispatchers.IO).launch {
                            // This runs in a new IO scope that is not bound to the fragment
                            // lifecycle, so sign-out continues even if the fragment is gone.
                            analytics?.logEvent("delete_member_destructive")
                            FirebaseAuth.getInstance().signOut()
                        }

                        callback?.onAccountDeleted()
                        Utils.enableFragmentTouch(this@DisableAccountFragment)
                    },
                    error = {
                        Utils.enableFragmentTouch(this@DisableAccountFragment)
                        showErrorSnackbar(R.string.error_operation_failed)
                    }
                )
            } catch (e: Exception) {
                // The exception is recorded, and no snackbar is shown on this path, unlike the
                // error callback.
                FirebaseCrashlytics.getInstance().recordException(e)

                "error ${e.message}"
                Utils.enableFragmentTouch(this@DisableAccountFragment)
            }
        }
    }

    /**
     * Just disable account
     * @return void
     */
    fun disableAccount() {

        // Copy of the member with an inactive status
        getConnectedMember()?.copy(status = Member.Status.INACTIVE)?.let { c ->
            // set account inactive
            lifecycleScope.launch {
                Utils.resetFragmentActivity(this@DisableAccountFragment)

                // Sends the copy c, which differs from the connected member only in status
                // INACTIVE. If getConnectedMember() returns null, the outer let skips and no
                // request is made.
                ApiClientManager.sendMember(
                    getConnectedMember()!!.id!!, c,
                    "DisableAccountFragment", { m ->
                        CoroutineScope(Dispatchers.IO).launch {
                            analytics?.logEvent("delete_member")
                            FirebaseAuth.getInstance().signOut()
                        }

                        // Touch comes back on success, and the error callback restores it on
                        // failure and shows the error.
                        Utils.enableFragmentTouch(this@DisableAccountFragment)
                    }, {
                        Utils.enableFragmentTouch(this@DisableAccountFragment)
                        showErrorSnackbar(R.string.error_operation_failed)
                    })
            }
        }
    }

    /**
     * Show delete confirmation dialog
     * @return void
     */
    fun showDeleteDialog() {
        // Without an attached context no dialog is shown, so a tap while detached does nothing.
        // deleteAccount runs only from the OK button.
        context?.let { ctx ->
            AlertDialogBuilder.Builder(ctx, AlertDialogBuilder.DialogType.WARNING)
                .setTitle(android.R.string
                    .dialog_alert_title)
                .setMessage(R.string.dialog_message_account_delete2)
                .setPositiveButton(android.R.string.ok, { _, _ -> deleteAccount() })
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /**
     * Show disable confirmation dialog
     * @return void
     */
    fun showDisableDialog() {
        context?.let {
            AlertDialogBuilder.Builder(it, AlertDialogBuilder.DialogType.WARNING)
                .setTitle(android.R.string
                    .dialog_alert_title)
                .setMessage(R.string.dialog_message_account_delete)
                .setPositiveButton(android.R.string.ok, { _, _ -> disableAccount() })
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /**
     * When fragment's view is created
     * @param  view
     * @param  savedInstanceState
     * *
     * @return void
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built here rather than in the constructor because a context is only guaranteed once the
        // fragment is attached.
        analytics = context?.let { Analytics(it) }

        binding?.disableAccountButton?.setOnClickListener {
            showDisableDialog()
        }

        binding?.deleteAccountButton?.setOnClickListener {
            showDeleteDialog()
        }
    }

    /**
     * The listener type given to BaseOutingFragment. deleteAccount calls onAccountDeleted through
     * callback only in its success path.
     */
    interface AccountDeletedListener {
        fun onAccountDeleted()
    }
}
