package app.flexible.member

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellafen.app.R
import com.pellafen.app.customviews.MemberBaseView
import com.pellafen.app.network.data.Dashboard

/**
 * The id is the fixed "HeaderDashboard", so every header instance is equal to every other one.
 */
class DashboardHeaderItem(val mDashboard: Dashboard, val listener:Listener) : TitledItem<DashboardHeaderItem.ViewHolder>("HeaderDashboard") {

    override fun N(spanCount: Int, position: Int): Int {
        return spanCount
    }

    interface Listener {
        fun onProfileClick()
        fun onOrganisationsClick()
        fun onParticipationsClick()
        fun onFriendsClick()
        fun onParametersEditClick()
    }
    override fun l(): Int {
        return R.layout.header_dashboard
    }

    override fun A(adapter: an.b_2<dn.d_2<RecyclerView.e0_2>>?, holder: ViewHolder?, position: Int, p: List<Any>?) {


        // Each lookup is null-safe, so a layout without one of these views just skips that step.
        // The member is set before refresh is called.
        holder?.itemView?.findViewById<MemberBaseView>(R.id.dashboard_member_preview)?.setMember(mDashboard.member)
        holder?.itemView?.findViewById<MemberBaseView>(R.id.dashboard_member_preview)?.refresh()
        holder?.itemView?.findViewById<MemberBaseView>(R.id.dashboard_member_preview)?.setOnClickListener { listener.onProfileClick()}
        // The preview and the edit button both lead to onProfileClick.
        holder?.itemView?.findViewById<ImageView>(R.id.button_edit)?.setOnClickListener { listener.onProfileClick()}
        holder?.itemView?.findViewById<ImageView>(R.id.button_parameters)?.setOnClickListener { listener.onParametersEditClick()}
        // Each hint label and its count view share a callback, so a tap on either gives the same
        // action.
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_organisations_hint)?.setOnClickListener { listener.onOrganisationsClick()}
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_friends_hint)?.setOnClickListener { listener.onFriendsClick()}
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_participations_hint)?.setOnClickListener { listener.onParticipationsClick()}
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_organisations)?.setOnClickListener { listener.onOrganisationsClick()}
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_friends)?.setOnClickListener { listener.onFriendsClick()}
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_participations)?.setOnClickListener { listener.onParticipationsClick()}

        // The organisations view shows countOutingCreated and the friends view shows
        // countFollowers. A count of 12 shows as "12".
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_organisations)?.setText(mDashboard.countOutingCreated.toString())
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_friends)?.setText(mDashboard.countFollowers.toString())
        holder?.itemView?.findViewById<TextView>(R.id.dashboard_infos_participations)?.setText(mDashboard.countParticaptions.toString())

        // n(true) is also applied in the ViewHolder init and is applied again on every bind.
        holder?.n(true)
    }

    override fun z(view: View?, adapter: an.b_2<dn.d_2<RecyclerView.e0_2>>?): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun toString(): String {
        return "HeaderDashboard[" + super.toString() + "]"
    }

    class ViewHolder(view: View?, adapter: an.b_2<*>?) : fn.d_2(view, adapter) {

        init {
            n(true)
        }

        override fun l(animators: List<Animator>, position: Int, isForward: Boolean) {
            cn.a_2.b(animators, itemView)
            cn.a_2.c(animators, 500L)
        }
    }

    companion object {
        val SPAN_COUNT = 8
    }

}
