/*
 * Binds a list of Message objects to RecyclerView rows, each showing the first recipient's member,
 * the body or an outing invitation, a read marker and the creation time. onBindViewHolder drives
 * the binding and calls the open hooks bindBody and bindMemberPreviews, which subclasses may
 * override along with getLayoutResId. Row taps reach AdapterView listeners through
 * MessageViewHolder, while member and outing previews report to their own listeners. clear,
 * removeItem and setItems each replace the list object rather than edit it.
 */
package app.member.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.DateFormatter
import com.pellafen.app.MainApplication
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.customviews.OutingBaseView
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Message
import com.pellafen.app.network.data.MessageRecipient
import com.pellafen.app.network.data.OutingTheme
import java.text.MessageFormat

open class MessageAdapter(
    messages: MutableList<Message>,
    private val connectedMember: Member,
    private val itemClickListener: AdapterView.OnItemClickListener?,
    private val itemLongClickListener: AdapterView.OnItemLongClickListener?,
    private var memberClickListener: MemberClickListener?,
    private val outingClickListener: OutingClickListener?
) : BasePojoAdapter<MessageAdapter.MessageViewHolder, Message>() {

    /**
     * Readable from outside but replaced only from inside, so a list reference a caller took
     * earlier keeps its old contents after any of those three calls.
     */
    var messages: MutableList<Message> = messages
        private set

    /**
     * A fresh empty list is assigned and every row redrawn; the old list object is left untouched.
     */
    override fun clear() {
        messages = ArrayList()
        notifyDataSetChanged()
    }

    open fun getLayoutResId(): Int = R.layout.item_message

    open fun getItem(position: Int): Message? {
        return getMessageAt(position)
    }

    /**
     * A position at or past size gives null, e.g. position 3 in a 3-item list, so onBindViewHolder
     * leaves that row as it was.
     */
    fun getMessageAt(position: Int): Message? {
        return if (position < messages.size) {
            messages[position]
        } else {
            null
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message: Message = getMessageAt(position) ?: return

        // Every message must carry a non-null recipients list with at least one entry, else this
        // throws; only the first recipient is read.
        val recipient: MessageRecipient = message.recipients!![0]
        val (date, _, leftMember, rightMember) = recipient

        // The connected member is treated as the sender when their id matches the recipient's
        // rightMember; a null rightMember gives false whenever connectedMember.id is non-null.
        val isConnected = rightMember?.id == connectedMember.id

        (getMessageAt(position))?.body?.also { body ->
            holder.bodyView?.text = body.replace("<br/>", "\n")

            // The whole block runs only for a non-null body, so a message without a body keeps
            // whatever the recycled holder showed. For an invitation, a colour strip from the
            // outing's primary theme appears and a blank body is swapped for the outing title
            // before the prefix, e.g. body "  " with title "Picnic" shows "[Invitation] Picnic".
            if (message.outing != null) {
                holder.categoryColorView?.visibility = View.VISIBLE
                holder.categoryColorView?.setBackgroundResource(
                    OutingTheme.ThemeConfig.fromTheme(message.outing?.primaryTheme).color
                )
                // Blank means only characters at or below the space character, as with Java's
                // String.trim.
                if (body.trim{ it <= ' ' }.isEmpty()) {
                    holder.bodyView?.text = message.outing?.title
                }

                holder.bodyView?.text = MessageFormat.format("[Invitation] {0}", holder.bodyView?.text)
            } else {
                holder.categoryColorView?.visibility = View.GONE
                bindBody(isConnected, holder, rightMember)
            }

            // A message counts as read when the connected member sent it or the recipient has a
            // date; unread rows show the indicator icon or, in layouts without one, a bold body.
            // Both branches set the state again because holders are reused.
            if (isConnected || date != null) {
                if (holder.indicatorView != null) {
                    holder.indicatorView!!.visibility = View.GONE
                } else {
                    holder.bodyView?.setTypeface(holder.bodyView?.typeface, Typeface.NORMAL)
                }
            } else {
                if (holder.indicatorView != null) {
                    holder.indicatorView!!.visibility = View.VISIBLE
                } else {
                    holder.bodyView?.setTypeface(holder.bodyView?.typeface, Typeface.BOLD)
                }
            }

            holder.timeView?.text = DateFormatter.format(getMessageAt(position)?.dateCreation)
            // holder.leftMemberView is passed as leftView, so in this class both name the same
            // view.
            bindMemberPreviews(holder, position, isConnected, leftMember, rightMember, holder.leftMemberView)


            // The preview shows only when an outing listener exists and the message has an outing;
            // otherwise it is hidden.
            if (holder.outingView != null) {
                if (outingClickListener == null || getMessageAt(position)?.outing == null) {
                    holder.outingView!!.visibility = View.GONE
                } else {
                    holder.outingView!!.setOutingBase(getMessageAt(position)?.outing)
                    // A recycled holder may have been hidden for a message without outing
                    holder.outingView!!.visibility = View.VISIBLE
                    holder.outingView!!.setOnClickListener { v: View ->
                        onOutingPreviewClick(message, v)
                    }
                }
            }
        }

    }

    private fun onOutingPreviewClick(message: Message, view: View) {
        // Attached only after binding found both the listener and the message's outing non-null.
        outingClickListener!!.onOutingClick(message.outing!!)
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Both member handlers forward to the same listener; the member passed must be non-null or the
     * !! throws.
     */
    private fun onLeftMemberClick(member: Member?, view: View) {
        memberClickListener?.onMemberClick(member!!)
    }

    private fun onRightMemberClick(member: Member?, view: View) {
        memberClickListener?.onMemberClick(member!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        // Inflated against parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(getLayoutResId(), parent, false)
        return MessageViewHolder(view, itemClickListener, itemLongClickListener)
    }

    /**
     * An out-of-range position shows a toast and changes nothing; otherwise the item is removed
     * from a copy, the copy installed and only that row animated out, e.g. removing 1 from [a, b,
     * c] leaves [a, c].
     */
    open fun removeItem(position: Int) {
        if (position >= messages.size) {
            MainApplication.showToast("Une erreur s'est produite. Essayez de rafraîchir les messages")
            return
        }
        val messages = messages.toMutableList()
        messages.removeAt(position)
        this.messages = messages
        notifyItemRemoved(position)
    }

    /**
     * Both member views show and report rightMember; leftMember is passed but not read here. The
     * sender's own message uses the left view and others use the right, with the unused side
     * hidden.
     */
    open fun bindMemberPreviews(
        holder: MessageViewHolder,
        position: Int,
        isMemberSender: Boolean,
        leftMember: Member?,
        rightMember: Member?,
        leftView: MemberBaseView?
    ) {
        if (isMemberSender) {
            holder.leftMemberView!!.setMember(rightMember)
            holder.rightMemberView.visibility = View.GONE
            leftView?.visibility = View.VISIBLE
        } else {
            holder.rightMemberView.setMember(rightMember)
            holder.leftMemberView?.visibility = View.GONE
            holder.rightMemberView.visibility = View.VISIBLE
        }
        // Listeners are set anew on each bind, so a recycled holder reports the member of its
        // current message.
        if (memberClickListener != null) {
            holder.leftMemberView?.setOnClickListener { v ->
                //on Left_item_click
                onLeftMemberClick(rightMember, v)
            }
            holder.rightMemberView.setOnClickListener { v ->
                //on Right_item_click
                onRightMemberClick(rightMember, v)
            }
        }
    }


    /**
     * Open and called only for messages without an outing, after the body text has been set.
     */
    open fun bindBody(isMemberSender: Boolean, holder: MessageViewHolder, member: Member?) {
        if (holder.bodyView != null) {
            holder.bodyView!!.text = holder.bodyView!!.text
        }
    }

    /**
     * Without fullRefresh, a list of the same length has its rows reported changed; any other
     * length redraws every row, as CommentAdapter does.
     */
    override fun updateData(data: MutableList<Message>, replace: Boolean) = setItems(data, replace)

    /**
     * items is copied, so later edits to the caller's list don't reach the adapter until passed in
     * again.
     */
    open fun setItems(items: List<Message>, fullRefresh: Boolean = false) {
        val oldSize = messages.size
        messages = items.toMutableList()
        if (fullRefresh || oldSize != items.size) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeChanged(0, items.size)
        }
    }


    /**
     * Optional views are nullable so other layouts may leave them out; rightMemberView is
     * non-null, so the inflated layout must contain it or construction fails.
     */
    class MessageViewHolder(
        view: View, private val clickListener: AdapterView.OnItemClickListener?,
        private val longClickListener: AdapterView.OnItemLongClickListener?
    ) : RecyclerView.ViewHolder(view), View.OnLongClickListener, View.OnClickListener {
        val bodyView: TextView? = view.findViewById(R.id.item_message_body)
        val timeView: TextView? = view.findViewById(R.id.item_message_time)
        val leftMemberView: MemberBaseView? = view.findViewById(R.id.item_message_member_preview_left)
        val rightMemberView: MemberBaseView = view.findViewById(R.id.item_message_member_preview_right)
        // Outing
        val outingView: OutingBaseView? = view.findViewById(R.id.item_message_outing_preview)
        val menuView: View? = view.findViewById(R.id.item_message_menu)
        val indicatorView: ImageView? = view.findViewById(R.id.message_indicators_new)
        val categoryColorView: View? = view.findViewById(R.id.view_cat_color)

        init {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
        }

        /**
         * Taps reach the AdapterView listener with a null parent and this holder's layoutPosition
         * and itemId.
         */
        override fun onClick(view: View) {
            if (clickListener != null) {
                clickListener.onItemClick(null, view, layoutPosition, itemId)
            }
        }

        /**
         * Returns true even without a listener, so a long press is always consumed and no tap
         * follows it.
         */
        override fun onLongClick(view: View): Boolean {
            //itemView (ciblé)
            if (longClickListener != null) {
                longClickListener.onItemLongClick(null, view, layoutPosition, itemId)
            }
            return true
        }
    }
}
