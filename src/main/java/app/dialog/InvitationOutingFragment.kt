/*
 * Shows a bottom sheet that hosts a Compose invitation-sharing screen bound to the activity-scoped
 * OutingEditViewModel. On show, the sheet is forced fully open and locked against dragging. The
 * screen reads the view model's members and message LiveData and writes edits back through
 * setMessage and setParticipants. A Member from the fragment arguments is read in onCreate and
 * kept in member.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.compose.singletons.ShareInvitationScreen
import app.outing.OutingEditViewModel
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pellafen.app.network.data.Member

class InvitationOutingFragment: BottomSheetDialogFragment() {

    private var member:Member ?= null

    /**
     * Runs from the show listener, because the sheet container with the Material library id exists
     * only once the dialog is shown.
     */
    private fun expandBottomSheet(dialogInterface: DialogInterface) {
        val dialog = dialogInterface as BottomSheetDialog
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)

        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            // Opens fully and skips the collapsed state. Turning off dragging means swipes do not
            // move the sheet.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior.setSkipCollapsed(true)
            behavior.setDraggable(false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { expandBottomSheet(it) }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The typed getSerializable overload exists only from API 33. Older versions use the
            // deprecated untyped call with a cast.
            member =  if (Build.VERSION.SDK_INT >= 33) {
                it.getSerializable("com.pellafen.app.EXTRA_MEMBER", Member::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable("com.pellafen.app.EXTRA_MEMBER") as Member
            }
        }
    }

    /**
     * activityViewModels returns the activity's instance, so the message and participants set here
     * are shared with the activity and its other fragments.
     */
    private val viewModel: OutingEditViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // observeAsState recomposes whenever the LiveData changes, and its value is null
                // until the first emission.
                val membersState = viewModel.members.observeAsState()
                val message = viewModel.message.observeAsState().value
                // Nothing is drawn until a message exists, while members may still be null.
                if (message != null) {
                    // Close and send both just dismiss, because every edit has already been pushed
                    // to the view model as it happened.
                    ShareInvitationScreen(
                        members = membersState.value,
                        message = message,
                        onMessageChanged = { newMessage -> viewModel.setMessage(newMessage) },
                        onParticipantsSelectionChanged = { selectedParticipants ->
                            viewModel.setParticipants(selectedParticipants.toList())
                        },
                        onCloseClick = { dismiss() },
                        onSendClick = { dismiss() }
                    )
                }
            }
        }
    }
}
