/*
 * Shows a list of comments in a RecyclerView, binding each row's text, time, author preview and
 * outing preview, and wiring the row's click, long-click, delete and preview taps to optional
 * listeners passed to the constructor. The list lives in pojos and is swapped by clear or
 * updateData. Every view the holder looks up is nullable, so each binding step is skipped on a
 * layout that lacks that view. Comments whose author is marked IGNORE are bound collapsed, and an
 * ExpandToggleListener attached to that row shows or hides them on tap.
 */
package app.member.ui

import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.DateFormatter
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.customviews.OutingBaseView
import com.pellafen.app.network.data.Comment
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation

/**
 * Every listener is optional; a null memberListener or outingListener hides the matching preview
 * in each row, and a null member keeps every delete button hidden.
 */
class CommentAdapter(
  comments: MutableList<Comment>,
  private val member: Member? = null,
  private var memberListener: MemberClickListener? = null,
  private val itemClickListener: AdapterView.OnItemClickListener? = null,
  private val itemLongClickListener: AdapterView.OnItemLongClickListener? = null,
  private val outingListener: OutingClickListener? = null,
  private val deleteListener: ((Comment, Int) -> Unit)? = null,
) : BasePojoAdapter<CommentAdapter.CommentViewHolder, Comment>() {
  private val itemLayoutId: Int
    get() = R.layout.item_comment

  /**
   * The constructor list is stored as given; clear and updateData replace this reference instead
   * of editing it.
   */
  var pojos: MutableList<Comment> = comments

  override fun getItemCount(): Int {
    return pojos.size
  }

  override fun clear() {
    pojos = mutableListOf()
    notifyDataSetChanged()
  }

  fun getComment(position: Int): Comment? {
    // Positions at or past the end yield null, which makes onBindViewHolder return without
    // binding.
    return if (position < pojos.size) pojos[position] else null
  }

  override fun getPojo(position: Int): Comment? {
    return getComment(position)
  }

  override fun onBindViewHolder(
    holder: CommentViewHolder,
    position: Int,
  ) {
    val comment = getComment(position) ?: return

    // Comments of ignored members stay collapsed behind the expand toggle
    if (comment.author != null && comment.author?.relation?.relation == MemberRelation.RelationType.IGNORE) {
      holder.layout?.visibility = View.GONE
      holder.expandView?.visibility = View.VISIBLE
      holder.expandView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_more_black_24dp, 0, 0, 0)
      holder.expandView?.setOnClickListener(ExpandToggleListener(holder))
    } else {
      holder.layout?.visibility = View.VISIBLE
      holder.expandView?.visibility = View.GONE
    }

    // Delete is offered only for a comment that has an author and non-empty content, and only when
    // the viewing member wrote it or created its outing. Example: member id 7 sees the button on a
    // comment by id 9 if the outing's creator has id 7.
    holder.deleteButton?.visibility = if (comment.author == null || TextUtils.isEmpty(comment.content)) {
      View.GONE
    } else if (member != null && (comment.author?.id == member.id || comment.outing?.creator?.id == member.id)) {
      View.VISIBLE
    } else {
      View.GONE
    }
    // The position bound here is the one passed to deleteListener.
    holder.deleteButton?.setOnClickListener { v: View -> onDeleteClick(comment, position, v) }

    val comPojo = getComment(position)!!
    // An empty content marks a deleted comment, shown as italic placeholder text; the typeface is
    // reset to NORMAL in the other branch because recycled rows may still be italic.
    if (TextUtils.isEmpty(comPojo.content)) {
      holder.contentView?.setText(R.string.comment_deleted)
      holder.contentView?.typeface = Typeface.defaultFromStyle(Typeface.ITALIC)
    } else {
      holder.contentView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
      holder.contentView?.text = getComment(position)?.content
    }
    holder.timeView?.text = DateFormatter.format(getComment(position)?.dateCreation)

    // The preview appears only when a memberListener exists, so a tap on it always has somewhere
    // to go.
    if (memberListener != null) {
      holder.memberPreview?.setMember(getComment(position)!!.author)
      holder.memberPreview?.setOnClickListener { v: View -> onMemberClick(comment, v) }
    } else {
      holder.memberPreview?.visibility = View.GONE
    }

    if (outingListener != null) {
      holder.outingPreview?.setOutingBase(getComment(position)!!.outing)
      holder.outingPreview?.setOnClickListener { v: View -> onOutingClick(comment, v) }
    } else {
      holder.outingPreview?.visibility = View.GONE
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int,
  ): CommentViewHolder {
    // attachToRoot is false because RecyclerView adds the row to its parent itself.
    val view = LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
    return CommentViewHolder(view, itemClickListener, itemLongClickListener)
  }

  /**
   * A replace, or a change in row count, triggers a full refresh. Otherwise every row is marked
   * changed: going from 5 comments to 5 others notifies the range starting at 0 with count 5.
   */
  override fun updateData(
    data: MutableList<Comment>,
    replace: Boolean,
  ) {
    val oldSize = pojos.size
    pojos = data
    if (replace || oldSize != data.size) {
      notifyDataSetChanged()
    } else {
      notifyItemRangeChanged(0, data.size)
    }
  }

  private fun onDeleteClick(
    comment: Comment,
    position: Int,
    v: View,
  ) {
    deleteListener?.invoke(comment, position)
  }

  private fun onMemberClick(
    comment: Comment,
    v: View,
  ) {
    // A comment without an author leaves the tap unanswered.
    comment.author?.let { memberListener?.onMemberClick(it) }
  }

  private fun onOutingClick(
    comment: Comment,
    v: View,
  ) {
    comment.outing?.let { outingListener?.onOutingClick(it) }
  }

  /**
   * Looks up the row's views once and forwards whole-row taps to the AdapterView-style listeners,
   * passing a null parent with the current layoutPosition and itemId.
   */
  class CommentViewHolder(
    itemView: View,
    private val itemClickListener: AdapterView.OnItemClickListener?,
    private val itemLongClickListener: AdapterView.OnItemLongClickListener?,
  ) : RecyclerView.ViewHolder(itemView), View.OnLongClickListener, View.OnClickListener {
    val contentView: TextView? = itemView.findViewById(R.id.item_comment_content)
    val timeView: TextView? = itemView.findViewById(R.id.item_comment_time)
    val deleteButton: ImageView? = itemView.findViewById(R.id.item_comment_delete)
    val memberPreview: MemberBaseView? = itemView.findViewById(R.id.item_comment_member_preview)
    val outingPreview: OutingBaseView? = itemView.findViewById(R.id.item_comment_outing_preview)
    val layout: View? = itemView.findViewById(R.id.item_comment_layout)
    val expandView: TextView? = itemView.findViewById(R.id.item_comment_expand)

    override fun onClick(v: View) {
      itemClickListener?.onItemClick(null, v, layoutPosition, itemId)
    }

    override fun onLongClick(v: View): Boolean {
      itemLongClickListener?.onItemLongClick(null, v, layoutPosition, itemId)
      // Returning true consumes the long press even when no listener is set, so no ordinary click
      // follows it.
      return true
    }

    init {
      itemView.setOnLongClickListener(this)
      itemView.setOnClickListener(this)
    }
  }

  /**
   * Holds the expanded state of a single bound row; it starts false, matching the collapsed state
   * set in onBindViewHolder.
   */
  class ExpandToggleListener(private val holder: CommentViewHolder) : View.OnClickListener {
    private var expanded = false

    override fun onClick(v: View) {
      // Each tap flips the content visibility and swaps the icon to the opposite arrow, then
      // inverts expanded.
      holder.layout?.visibility = if (expanded) View.GONE else View.VISIBLE
      holder.expandView?.setCompoundDrawablesWithIntrinsicBounds(
        if (expanded) {
          R.drawable.ic_expand_more_black_24dp
        } else {
          R.drawable.ic_expand_less_black_24dp
        },
        0,
        0,
        0,
      )
      expanded = !expanded
    }

  }
}
