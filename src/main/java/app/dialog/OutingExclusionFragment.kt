/*
 * Shows a Compose sheet for excluding or reinstating the subscription currently held by
 * OutingDetailViewModel, which it shares with the host activity. The member is read from the
 * arguments in onCreate and used only to open the purchase flow. The content renders only once
 * both the outing and the subscription have values. Its callbacks go back to the view model:
 * excluding needs a monthly plan, and without one the purchase flow opens and the sheet stays up.
 * Reinstating accepts the subscription, a profile click opens the member's profile, and closing
 * dismisses the sheet.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import app.compose.singletons.ExclusionDialogView
import app.outing.OutingDetailViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pellafen.app.activities.BaseActivity
import com.pellafen.app.activities.BillingActivity
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Subscription

/**
 * Expects a Member under "com.pellafen.app.EXTRA_MEMBER" in its arguments, and shares
 * OutingDetailViewModel with its host activity.
 */
class OutingExclusionFragment : BottomSheetDialogFragment() {

    companion object {
        private fun expandBottomSheet(dialogInterface: DialogInterface) {
            val dialog = (dialogInterface as BottomSheetDialog)
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With skipCollapsed set the sheet never rests at its peek height, and with
                // dragging off it cannot be swiped away, so the view's own dismiss callback is the
                // way to close it.
                behavior.skipCollapsed = true
                behavior.isDraggable = false
            }
        }
    }

    /**
     * Must be filled from the arguments before startPurchase reads it; without arguments it stays
     * uninitialized.
     */
    private lateinit var member: Member
    /**
     * Scoped to the host activity, so this sheet and the activity work on the same outing and
     * subscription.
     */
    private val viewModel: OutingDetailViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            member = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                args.getSerializable("com.pellafen.app.EXTRA_MEMBER", Member::class.java)!!
            else
                (args.getSerializable("com.pellafen.app.EXTRA_MEMBER") as Member)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener {
            expandBottomSheet(it)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        val view = ComposeView(requireContext())
        view.setContent {
            Content()
        }
        return view
    }

    // SUBSCRIPTION

    private fun hasMonthlyPlan() = (context as? BillingActivity)?.hasPremiumAccess("abo.mois.pub") ?: false
    /**
     * Does nothing when the host is not a BaseActivity; the last argument marks where the purchase
     * came from.
     */
    private fun startPurchase() {
        (activity as? BaseActivity)?.let { it.showSupportDialog(member, it, "purchase_from_outing_exclusion") }
    }

    // CALLBACKS

    private fun onSubscriptionConfirmed(subscription: Subscription) {
        viewModel.acceptSubscription(subscription)
        dismiss()
    }

    /**
     * hasMonthlyPlan reads the context and is false when the host is not a BillingActivity, so
     * such a host always goes to the purchase flow.
     */
    private fun onRejectSubscription(subscription: Subscription, reason: String) {
        if (!hasMonthlyPlan()) {
            startPurchase()
        } else {
            viewModel.rejectSubscription(subscription, reason)
            dismiss()
        }
    }

    private fun onMemberClicked(subscription: Subscription) {
        // A subscription without a member makes the profile click do nothing.
        subscription.member?.let {
            viewModel.openProfile(it)
        }
    }

    private fun onCloseRequested() {
        dismiss()
    }

    // COMPOSABLES

    @Composable
    private fun Content() {
        // observeAsState yields null until the LiveData holds a value and recomposes on each
        // change, so the sheet is empty until both values arrive.
        val outing = viewModel.outing.observeAsState()
        val subscription = viewModel.subscription.observeAsState()

        outing.value?.let {
            // A subscription with no transaction is shown as excluded, and the unban option is
            // offered only when its state is REJECTED; a member without an alias falls back to a
            // fixed label.
            subscription.value?.let{ subscription ->
                ExclusionDialogView(
                    onExcludeClick = { reason -> onRejectSubscription(subscription, reason) },
                    onProfileClick = { onMemberClicked(subscription) },
                    onDismiss = { onCloseRequested() },
                    isExcluded = (subscription.transaction == null),
                    memberName = subscription.member?.alias ?: "Le membre",
                    showUnban = (subscription.state == Subscription.State.REJECTED),
                    onUnbanClick = { onSubscriptionConfirmed(subscription) }
                )
            }
        }
    }
}
