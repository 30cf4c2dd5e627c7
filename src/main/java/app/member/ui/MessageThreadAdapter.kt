/*
 * Specializes MessageAdapter for the message-thread row layout. It shows one member preview on the
 * right, makes the menu view report which member the row belongs to, and prefixes each message
 * body with its author. The adapter works on a copy of the list it is given, made with
 * toMutableList.
 */
package app.member.ui

import android.view.View
import android.widget.AdapterView
import app.flexible.member.MemberSelectionListener
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Message
import java.text.MessageFormat

class MessageThreadAdapter(
  boxes: MutableList<Message>,
  member: Member,
  itemClickListener: AdapterView.OnItemClickListener? = null,
  memberListener: MemberClickListener? = null,
  outingListener: OutingClickListener? = null,
  private val messageListener: MemberSelectionListener? = null,
) : MessageAdapter(boxes.toMutableList(), member, itemClickListener, null, memberListener, outingListener) {
  override fun getLayoutResId(): Int {
    return R.layout.item_messagethread
  }

  override fun bindMemberPreviews(
    holder: MessageViewHolder,
    position: Int,
    isMine: Boolean,
    outMember: Member?,
    inMember: Member?,
    box: MemberBaseView?,
  ) {
    // Each bind sets the menu view's click listener again, so a recycled row reports its current
    // position.
    val menuView = holder.menuView!!
    menuView.setOnClickListener { v: View ->
      onMessageClick(
        position,
        isMine,
        outMember,
        inMember,
        v,
      )
    }
    // The right preview shows outMember for the user's own messages and inMember for the rest. The
    // click handler picks the member the same way.
    holder.rightMemberView.setMember(if (isMine) outMember else inMember)
    holder.rightMemberView.visibility = View.VISIBLE
  }

  private fun onMessageClick(
    position: Int,
    isMine: Boolean,
    outMember: Member?,
    inMember: Member?,
    v: View,
  ) {
    messageListener?.onMemberSelected(position, if (!isMine) inMember else outMember)
  }

  override fun bindBody(
    isMine: Boolean,
    holder: MessageViewHolder,
    outMember: Member?,
  ) {
    if (isMine) {
      // This rewrites the text already in bodyView, so the body has to be set before bindBody is
      // called. Own messages get a fixed prefix, and other messages are prefixed with outMember's
      // alias.
      holder.bodyView?.let { it.text = MessageFormat.format("[Moi] : {0}", it.text) }
    } else {
      holder.bodyView?.let { it.text = MessageFormat.format("[{0}] : {1}", outMember!!.alias, it.text) }
    }
  }
}
