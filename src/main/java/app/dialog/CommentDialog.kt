/*
 * Collects a free-text comment in a dialog with a 0.4 dim behind it and reports the outcome to a
 * CommentListener. Submit gives the typed text, or an empty signal when the field is blank, and
 * cancel gives a cancel signal.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.BenefitDialogBinding

/**
 * Both arguments are optional. A null listener makes the buttons do nothing, and a null or empty
 * comment leaves the input blank. A dialog that the system recreates takes its listener from the
 * host.
 */
class CommentDialog(private var listener: CommentListener? = null, private var comment: String? = null) : DialogFragment() {

    companion object {}

    lateinit var binding: BenefitDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setDimAmount(0.4f)
        return dialog
    }

    /**
     * A host that implements CommentListener replaces the listener given to the constructor, so
     * after recreation the host still gets the callbacks.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? CommentListener)?.let { listener = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        // Inflated with the fragment's own inflater and not attached to the container; the
        // returned root becomes the dialog's content.
        binding = BenefitDialogBinding.inflate(layoutInflater)

        if (!comment.isNullOrEmpty())
            binding.benefitText.setText(comment)

        binding.cancelBenefit.setOnClickListener(this::onCancelClicked)
        binding.validateBenefit.setOnClickListener(this::onSubmitClicked)

        return binding.root
    }

    /**
     * Neither button dismisses the dialog itself; closing it is left to whoever handles the
     * callbacks.
     */
    private fun onCancelClicked(v: View) {
        listener?.onCommentCancel()
    }

    /**
     * Only a truly empty field counts as empty: input of "  " is passed to onCommentSubmit as it
     * is.
     */
    private fun onSubmitClicked(v: View) {
        val input = binding.benefitText.text.toString()
        if (input.isEmpty()) listener?.onCommentEmpty()
        else listener?.onCommentSubmit(input)
    }

    interface CommentListener {
        fun onCommentSubmit(input: String)
        fun onCommentCancel()
        fun onCommentEmpty()
    }

}
