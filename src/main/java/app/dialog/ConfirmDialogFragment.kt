/*
 * Shows a confirmation dialog over a dimmed background and passes the user's choice to an optional
 * ConfirmListener: the cancel button calls onCancel and the validate button calls onConfirm.
 * Neither handler dismisses the dialog, so closing it is up to the listener.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.InformationAuthorizationBinding

class ConfirmDialogFragment(private var listener: ConfirmListener? = null) : DialogFragment() {

    companion object {
        const val DEFAULT_SPACING = 8
    }

    lateinit var binding: InformationAuthorizationBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 0.4 is on the scale from 0, which leaves the background undimmed, to 1, which makes it
        // fully black.
        dialog?.window?.setDimAmount(0.4f)
        return dialog
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InformationAuthorizationBinding.inflate(layoutInflater)


        binding.cancelDialog.setOnClickListener { onCancelClick(it) }
        binding.validateAuthorisation.setOnClickListener { onConfirmClick(it) }

        return binding.root
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
    }

    private fun onConfirmClick(view: View) {
        listener?.onConfirm()
    }


    /**
     * The caller implements this. Each method runs only from its button's click handler, and
     * nothing runs when the listener is null.
     */
    interface ConfirmListener {
        fun onCancel()
        fun onConfirm()
    }
}
