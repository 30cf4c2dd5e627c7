/*
 * Edits the comment on a MemberRelation and reports to a RelationListener: save with the text,
 * cancel when saved blank, or delete. The title and subtitle take gendered strings from the
 * relation's target and source members. An existing comment prefills the input and relabels both
 * buttons. The relation is kept in the saved state, and the listener comes from the host in
 * onAttach.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.CommentDialogBinding
import com.pellafen.app.R
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation

/**
 * Both arguments are optional. With a null relation, the layout's default texts stay and listeners
 * receive null. A dialog that the system recreates takes its listener from the host and its
 * relation from the saved state.
 */
class RelationCommentDialog(private var listener: RelationListener? = null, private var relation: MemberRelation? = null) : DialogFragment() {

    lateinit var binding: CommentDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setDimAmount(0.4f)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same key that onSaveInstanceState writes. A missing or null entry keeps the
        // constructor's relation, which is null after recreation.
        savedInstanceState?.getSerializable("com.oxymob.oxygen.ARGS_RELATION")?.let { relation = it as MemberRelation }
    }

    /**
     * A host that implements RelationListener replaces the constructor's listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? RelationListener)?.let { listener = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null relation is saved as null, which onCreate then ignores.
        outState.putSerializable("com.oxymob.oxygen.ARGS_RELATION", relation)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        binding = CommentDialogBinding.inflate(layoutInflater)

        // Each text is changed only when the member and its gender are both present. Because the
        // when is an expression over the enum, adding a Gender value stops it from compiling until
        // a string is chosen for it.
        relation?.let { relation ->
            relation.toMember?.gender?.let { gender ->
                binding.titleText.setText(
                    getString(when (gender) {
                        Member.Gender.MALE -> R.string.add_comment_info_male
                        Member.Gender.FEMALE -> R.string.add_comment_info_female
                        Member.Gender.UNKNOWN -> R.string.add_comment_info_neutral
                    })
                )
            }
            relation.fromMember?.gender?.let { gender ->
                binding.subtitleText.setText(
                    getString(when (gender) {
                        Member.Gender.MALE -> R.string.add_comment_subinfo_male
                        Member.Gender.FEMALE -> R.string.add_comment_subinfo_female
                        Member.Gender.UNKNOWN -> R.string.add_comment_subinfo_neutral
                    })
                )
            }

            // With a comment already present, the labels switch to cancel-comment and update; the
            // handlers stay the same.
            if (!relation.comment.isNullOrEmpty()) {
                binding.cancelCommentButton.setText(R.string.cancel_comment)
                binding.validCommentButton.setText(R.string.update_comment)
                binding.commentText.setText(relation.comment)
            }
        }

        binding.validCommentButton.setOnClickListener(this::onSaveClicked)
        // The cancel button always reports a delete, even when there is no earlier comment, and
        // passes the relation even if it is null.
        binding.cancelCommentButton.setOnClickListener(this::onDeleteClicked)

        return binding.root
    }

    /**
     * Only an exact empty string reports a cancel; spaces count as text. The dialog is not
     * dismissed here.
     */
    private fun onSaveClicked(v: View) {
        val input = binding.commentText.text.toString()
        if (input != "")
            listener?.onRelationSave(input, relation)
        else
            listener?.onRelationCancel()
    }

    private fun onDeleteClicked(v: View) {
        listener?.onRelationDelete(relation)
    }

    interface RelationListener {
        fun onRelationSave(text: String, relation: MemberRelation?)
        fun onRelationCancel()
        fun onRelationDelete(relation: MemberRelation?)
    }

}
