/*
 * Shows a full-screen bottom sheet where the outing's creator writes a message to selected
 * participants. onCreate clears the send state shared through the activity-scoped view model and
 * reads the member from the arguments. onCreateDialog adds a show listener that expands the sheet
 * and locks it open. onCreateView composes OutingMessageScreen from the view model's outing,
 * subscriptions and send state, and sends the screen's send and close clicks back to the view
 * model and to dismiss.
 */
package app.comments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import app.compose.singletons.OutingMessageScreen
import app.outing.OutingDetailViewModel
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pellafen.app.network.data.Member

class OutingCreatorMessageFragment : BottomSheetDialogFragment() {

    /**
     * Set only in onCreate from the arguments; if no arguments are given it stays unset, and
     * composing the screen would then throw when reading it.
     */
    private lateinit var member: Member

    /**
     * Shared with the host activity, so the outing survives this sheet being dismissed; the send
     * state, shared with the share sheet, starts again at NA when this sheet opens.
     */
    private val viewModel: OutingDetailViewModel by activityViewModels()



    /**
     * This is a way to expand the dialog to whole screen.
     */
    private fun expandBottomSheet(dialogInterface: DialogInterface) {
        val dialog = dialogInterface as BottomSheetDialog
        // This is the container in which the dialog is displayed
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        // The container is found only once the dialog's layout exists; if it is missing, the sheet
        // keeps its default behaviour.
        if (bottomSheet != null) {
            val sheetBehavior = BottomSheetBehavior.from(bottomSheet)
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With collapse skipped and dragging turned off, the sheet stays fully expanded until
            // dismiss or a dialog cancel closes it.
            sheetBehavior.skipCollapsed = true
            sheetBehavior.isDraggable = false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog: BottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Expanding happens on show because the sheet container can be found only after the dialog
        // is displayed.
        dialog.setOnShowListener { expandBottomSheet(it) }

        return dialog
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.sendState.value = OutingDetailViewModel.SendState.NA

        arguments?.let {

            // API 33 adds the typed getSerializable overload; older versions use the untyped call
            // and a cast.
            if (Build.VERSION.SDK_INT >= 33) {
                member = it.getSerializable("com.pellafen.app.EXTRA_MEMBER", Member::class.java)!!
            }else{
                member = it.getSerializable("com.pellafen.app.EXTRA_MEMBER") as Member
            }

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {

        setContent {

            val totalSubscriptions = viewModel.subscriptions.observeAsState()
            val stateSend = viewModel.sendState.observeAsState()
            val stateOuting = viewModel.outing.observeAsState()

            // Nothing is drawn until the outing has a value, so the sheet stays blank while it
            // loads.
            stateOuting.value?.apply {

                val members = totalSubscriptions.value ?: emptyList()
                val stateSend = stateSend.value ?: OutingDetailViewModel.SendState.NA
                OutingMessageScreen(outing = this, connectedMember = member, subs = members, messageSendState = stateSend,
                    onSendClick = { message, selectedParticipants -> viewModel.sendMessage(message, selectedParticipants) },
                    onCloseClick = {dismiss()})

            }

        }
    }


}
