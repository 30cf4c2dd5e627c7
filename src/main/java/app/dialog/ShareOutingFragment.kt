/*
 * Shows a bottom sheet for sending a text to chosen outing members. Its Compose UI is driven by an
 * OutingDetailViewModel shared with the host activity. onCreate loads the data and resets
 * sendState to NA before the view exists. The Compose content then observes members and sendState
 * and recomposes on each change. When shown, the sheet opens fully expanded and cannot be dragged.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import app.compose.singletons.ShareOutingScreen
import app.outing.OutingDetailViewModel
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ShareOutingFragment : BottomSheetDialogFragment() {

    /**
     * activityViewModels scopes this view model to the activity, so its values outlive each
     * opening of the sheet.
     */
    private val viewModel: OutingDetailViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { dialogInterface ->
            expandSheet(dialogInterface)
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.load()
        // This clears a send state left over from an earlier opening, so the screen starts in NA.
        viewModel.sendState.value = OutingDetailViewModel.SendState.NA
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // observeAsState yields null until the LiveData has a value. members is passed on
                // as it is, while sendState falls back to NA.
                val members= viewModel.members.observeAsState().value
                ShareOutingScreen(
                    members=members,
                    messageSendState = viewModel.sendState.observeAsState().value ?: OutingDetailViewModel.SendState.NA,
                    onSendClick = { text, relationIds -> viewModel.send(text, relationIds) },
                    onCloseClick = { dismiss() }
                )
            }
        }
    }

    private fun expandSheet(di: DialogInterface) {
        (di as BottomSheetDialog).findViewById<View?>(R.id.design_bottom_sheet)?.let {
            BottomSheetBehavior.from(it).apply {
                // Expand it
                state = BottomSheetBehavior.STATE_EXPANDED
                // Disable collapsing
                skipCollapsed = true
                // Disable dragging
                isDraggable = false
            }
        }
    }

}
