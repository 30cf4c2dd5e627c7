/*
 * Shows members in a RecyclerView and, when enabled, a countdown in days to each member's next
 * birthday. The row layout comes from the style given at construction, and taps on a member
 * preview go to the listener. The list in pojos is replaced by clear or updateData, and rows are
 * bound on demand from it.
 */
package app.member.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Member
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.ParseException
import java.util.Calendar
import org.joda.time.DateTime
import org.joda.time.Days

open class MemberListAdapter(
  members: List<Member>,
  private val showBirthdayCountdown: Boolean,
  private val currentMember: Member?,
  private val style: MemberBaseView.Style,
  private val listener: OnMemberClickListener,
) : BasePojoAdapter<MemberListAdapter.MemberViewHolder, Member>() {
  /**
   * The Small style uses the compact row layout; every other style uses the regular one.
   */
  private val itemLayoutId: Int
    get() = if (style == MemberBaseView.Style.Small) R.layout.item_flexible_member_pico else R.layout.item_flexible_member

  var pojos: List<Member> = members

  override fun getItemCount(): Int {
    return pojos.size
  }

  override fun clear() {
    pojos = mutableListOf()
    notifyDataSetChanged()
  }

  fun getMember(position: Int): Member? {
    return if (position < pojos.size) pojos[position] else null
  }

  override fun onBindViewHolder(
    holder: MemberViewHolder,
    position: Int,
  ) {
    // A position past the end leaves the holder as it was.
    val member = getMember(position) ?: return

    val context = holder.itemView.context

    holder.memberView?.setMember(member)
    holder.memberView?.setOnClickListener { v: View -> onMemberClick(member, v) }

    // Visibility is set on every bind, so recycled rows do not keep a countdown that is turned
    // off.
    holder.birthdayView?.visibility = if (showBirthdayCountdown) View.VISIBLE else View.GONE

    if (showBirthdayCountdown) {
      try {
        val now = DateTime()
        val birthDate = Member.giveBirthDate(member.birthDate)

        // Birthday moved into the current year, to count the days until it
        val calendar = Calendar.getInstance()
        // Returning here ends the bind; the countdown is the last step, so nothing else is
        // skipped.
        if (birthDate != null) {
          calendar.time = birthDate
        } else {
          // Without a birth date there is no birthday to count down to.
          holder.birthdayView?.text = ""
          return
        }
        // Moves the birth date into the current year, keeping its day and month.
        calendar[Calendar.YEAR] = now.year().get()
        var next = DateTime(calendar.time)
        // A birthday already past this year counts toward next year. Example: on 1 June, a 4 March
        // birthday becomes 4 March next year, while a 4 June one stays and gives 3 days.
        if (next.toLocalDate().isBefore(now.toLocalDate())) next = next.plusYears(1)

        val days = Days.daysBetween(now.toLocalDate(), next.toLocalDate()).days

        // Zero days shows the same-day text; 3 days gives "J-3".
        holder.birthdayView?.text = if (days == 0) "Aujourd'hui" else "J-%d".format(days)
      } catch (e: ParseException) {
        // A parse failure is sent to Crashlytics and does not stop the list from binding.
        FirebaseCrashlytics.getInstance().recordException(e)
        e.localizedMessage
      }
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int,
  ): MemberViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
    return MemberViewHolder(view)
  }

  /**
   * A replace, or a change in row count, causes a full refresh; otherwise every row from 0 is
   * marked changed.
   */
  override fun updateData(
    data: MutableList<Member>,
    replace: Boolean,
  ) {
    val oldSize = pojos.size
    pojos = data
    if (replace || oldSize != data.size) {
      notifyDataSetChanged()
    } else {
      // Same row count: every row is reported as changed.
      notifyItemRangeChanged(0, data.size)
    }
  }

  private fun onMemberClick(
    member: Member,
    v: View,
  ) {
    listener.onMemberSelected(member)
  }

  /**
   * Both views are nullable, so layouts without a birthday text still bind.
   */
  class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val memberView: MemberBaseView? = itemView.findViewById(R.id.item_member_preview)
    val birthdayView: TextView? = itemView.findViewById(R.id.item_birthday_text)
  }

  fun interface OnMemberClickListener {
    /**
     * The member argument is nullable in this interface, although this adapter always passes a
     * non-null member.
     */
    fun onMemberSelected(member: Member?)
  }
}
