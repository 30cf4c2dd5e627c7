/*
 * Renders the dashboard header row of a FlexibleAdapter list: each bind pushes the Dashboard's
 * member and three counters into the header_dashboard layout and routes taps on its parts to one
 * of the five Listener callbacks. The item spans the full grid width twice over: getSpanSize
 * returns the whole span count, and the holder sets its full-span flag at creation and again on
 * every bind. The holder keeps no view references, so each bind looks views up by id on itemView.
 */
package app.flexible.member

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Dashboard
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.helpers.AnimatorHelper
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class DashboardHeaderItem(val mDashboard: Dashboard, val listener:Listener) : TitledItem<DashboardHeaderItem.ViewHolder>("HeaderDashboard") {

    /**
     * Returning the whole span count makes the header fill a complete grid row, e.g. all 8 columns
     * when spanCount is 8.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    /**
     * The callbacks carry no arguments, so the receiver must already hold whatever dashboard state
     * it needs.
     */
    interface Listener {
        fun onProfileClick()
        fun onOrganisationsClick()
        fun onParticipationsClick()
        fun onFriendsClick()
        fun onParametersEditClick()
    }
    override fun getLayoutRes(): Int {
        return R.layout.header_dashboard
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: ViewHolder?, position: Int, p: MutableList<Any>?) {


        // The member preview and the edit button both lead to onProfileClick.
        holder?.itemView?.findViewById<MemberBaseView>(R.id.dashboard_member_preview)?.setMember(mDashboard.member)
        holder?.itemView?.findViewById<MemberBaseView>(R.id.dashboard_member_preview)?.refresh()
        holder?.itemView?.findViewById<MemberBaseView>(R.id.dashboard_member_preview)?.setOnClickListener { listener.onProfileClick()}
        holder?.itemView?.findViewById<ImageView>(R.id.button_edit)?.setOnClickListener { listener.onProfileClick()}
        holder?.itemView?.findViewById<ImageView>(R.id.button_parameters)?.setOnClickListener { listener.onParametersEditClick()}
        // Each counter has a hint label and a value label, and both forward to the same callback,
        // so either one can be tapped.
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_organisations_hint)?.setOnClickListener { listener.onOrganisationsClick()}
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_friends_hint)?.setOnClickListener { listener.onFriendsClick()}
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_participations_hint)?.setOnClickListener { listener.onParticipationsClick()}
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_organisations)?.setOnClickListener { listener.onOrganisationsClick()}
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_friends)?.setOnClickListener { listener.onFriendsClick()}
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_participations)?.setOnClickListener { listener.onParticipationsClick()}

        // The counts are written as plain integers; the organisations value shows
        // countOutingCreated and the friends value shows countFollowers.
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_organisations)?.setText(mDashboard.countOutingCreated.toString())
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_friends)?.setText(mDashboard.countFollowers.toString())
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_participations)?.setText(mDashboard.countParticaptions.toString())

        // setFullSpan(true) is also applied in the ViewHolder init and is applied again on every bind.
        holder?.setFullSpan(true)
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun toString(): String {
        return "HeaderDashboard[" + super.toString() + "]"
    }

    class ViewHolder(view: View?, adapter: FlexibleAdapter<*>?) : FlexibleViewHolder(view, adapter) {

        init {
            setFullSpan(true)
        }

        /**
         * When the adapter animates items on scroll, the header flips over 500 ms; position and
         * isForward are ignored, so both directions get the same animation.
         */
        override fun scrollAnimators(animators: MutableList<Animator>, position: Int, isForward: Boolean) {
            AnimatorHelper.flipAnimator(animators, itemView)
            AnimatorHelper.setDuration(animators, 500L)
        }
    }

    companion object {
        val SPAN_COUNT = 8
    }

}
