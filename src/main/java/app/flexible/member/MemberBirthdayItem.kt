/*
 * Shows each Member as a selectable, draggable FlexibleAdapter row, using a compact or full layout
 * depending on the style and, when asked, a countdown in days to the member's next birthday.
 * createItems gives every member the same style and flag. The secondary constructor is the only
 * place that sets the lateinit memberBase and mStyle, so an item must be built through it before
 * getLayoutRes or bindViewHolder runs. bindViewHolder resets the row background, passes the member
 * to the preview view, then fills or hides the birthday label.
 */
package app.flexible.member

import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.customviews.MemberBaseView.Style
import com.pellafen.app.network.data.Member
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.utils.DrawableUtils
import eu.davidea.viewholders.FlexibleViewHolder
import org.joda.time.DateTime
import org.joda.time.Days
import java.io.Serializable
import java.text.ParseException
import java.util.ArrayList
import java.util.Calendar

class MemberBirthdayItem( id: String) : TitledItem<MemberBirthdayItem.MemberViewHolder>( id), Serializable {

    lateinit var memberBase: Member
    lateinit var mStyle: Style
    var showBirthday: Boolean = false

    init {
        setSelectable(true)
        setDraggable(true)
    }
    /**
     * The member's id, as a string, becomes the item id handed to TitledItem.
     */
    constructor (member: Member, style: Style, showBirthday: Boolean) : this(member.id.toString()) {
        this.memberBase = member
        this.mStyle = style
        this.showBirthday = showBirthday
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
                                holder: MemberViewHolder?, position: Int, payloads: MutableList<Any>?) {

        val context: Context? = holder?.itemView?.context
        // The background is reset only on a full bind with an empty payload list; a partial bind
        // with payloads, or a null list, leaves it unchanged.
        if (payloads != null && payloads.isEmpty())
            DrawableUtils.setBackgroundCompat (
                holder?.itemView,
                context?.let {
                    DrawableUtils.getSelectableBackgroundCompat (
                        it.getColor (R.color.pellafen_background),
                        Color.parseColor ("#dddddd"),
                        DrawableUtils.getColorControlHighlight (it)
                    )
                }
            )

        holder?.memberView?.setMember(memberBase)
        // When showBirthday is false the label is hidden and its text is left as it was.
        holder?.birthdayText?.visibility = if (showBirthday) View.VISIBLE else View.GONE
        if (showBirthday) {
            try {
                val now = DateTime()
                val birthDate = Member.giveBirthDate (memberBase.birthDate)
                // Birthday moved into the current year, or into the next one once passed
                val birthDateDate: Calendar = Calendar.getInstance().apply {
                    if (birthDate != null) {
                        time = birthDate
                    }
                    set(Calendar.YEAR, now.year().get())
                }
                // If today is 10 March, a birthday on 15 March gives 5 and shows "J-5". A birthday
                // on 5 March falls before today, so it moves to next year. A birthday today gives
                // 0 and shows "Aujourd'hui".
                val birthDay = DateTime(birthDateDate.time).let { if (it.toLocalDate().isBefore(now.toLocalDate())) it.plusYears(1) else it }
                val difference = Days.daysBetween(now.toLocalDate(), birthDay.toLocalDate()).days
                holder!!.birthdayText.text = if (birthDate == null) "" else if (difference == 0) "Aujourd'hui" else String.format("J-%d", difference)

            }  catch (e: ParseException) {
               // A parse failure is logged to Crashlytics and leaves the label blank rather than
               // crashing the bind.
               FirebaseCrashlytics.getInstance().recordException(e)
               holder?.birthdayText?.text = ""
                        e.localizedMessage
            }
        }
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?)
            : MemberViewHolder = MemberViewHolder (view, adapter)

    override fun getLayoutRes(): Int {
        // Style.Small picks the pico layout; every other style uses the full member layout.
        return if (mStyle == Style.Small) R.layout.item_flexible_member_pico
        else R.layout.item_flexible_member
    }

    override fun toString(): String = "FlexItemMember[" + super.toString() + "]"

    class MemberViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?
    ) : FlexibleViewHolder (view, adapter) {

        /**
         * Both layouts need these two ids, because the fields are non-null and the holder can't be
         * built without them.
         */
        val memberView: MemberBaseView = itemView.findViewById (R.id.item_member_preview)
        val birthdayText: TextView = itemView.findViewById(R.id.item_birthday_text)
        /**
         * A null view throws here.
         */
        val context: Context = view?.context!!
    }

    companion object {
        fun createItems(list: List<Member>, style: Style,
                        showBirthday: Boolean = false
        ) : List<MemberBirthdayItem> {
            val memberBirthdayItems = ArrayList<MemberBirthdayItem>()
            for (member in list) {
                val item = MemberBirthdayItem(member, style, showBirthday)
                memberBirthdayItems.add(item)
            }
            return memberBirthdayItems
        }
    }
}
