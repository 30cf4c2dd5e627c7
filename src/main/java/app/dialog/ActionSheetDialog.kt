/*
 * Shows a bottom sheet with a copy button and a second button that either reports or, in map mode,
 * reads a fixed label and opens the map. Both buttons share the one click listener passed in,
 * which can tell them apart only by their view tags. The sheet opens fully expanded, and a looping
 * float animation runs on the ducky view while it is shown.
 */
package app.dialog

import android.animation.AnimatorInflater
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.BottomSheetMessageBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pellafen.app.R

class ActionSheetDialog(private val clickListener: View.OnClickListener, private val mapMode: Boolean) : BottomSheetDialogFragment() {

    constructor(clickListener: View.OnClickListener) : this(clickListener, false)

    /**
     * The system recreates a fragment through this no-argument constructor, so after recreation
     * both buttons get a listener that does nothing.
     */
    constructor() : this(View.OnClickListener {}, false)

    companion object {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog; if the
        // Material sheet container is not found, the state is left unchanged.
        private fun expandBottomSheet(dialogInterface: DialogInterface) {
            val dialog = (dialogInterface as BottomSheetDialog)
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private lateinit var binding: BottomSheetMessageBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Expanding in the show listener means the sheet never appears first at its collapsed peek
        // height.
        dialog.setOnShowListener {
            expandBottomSheet(it)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        binding = BottomSheetMessageBinding.inflate(inflater, container, false)
        binding.copyButton.setOnClickListener(clickListener)
        // Each tag is what the shared listener can inspect to learn which button was clicked.
        binding.copyButton.tag = "COPY"
        if (!mapMode) {
            binding.reportButton.setOnClickListener(clickListener)
            binding.reportButton.tag = "REPORT"
        } else {
            binding.reportButton.text = "Ouvrir la carte"
            binding.reportButton.setOnClickListener(clickListener)
            binding.reportButton.tag = "MAP"
        }
        val ducky = binding.ducky
        // The animator is started here and never stopped in this class.
        val floatAnimator = AnimatorInflater.loadAnimator(context, R.animator.float_animator)
        floatAnimator.setTarget(ducky)
        floatAnimator.start()

        return binding.root
    }
}
