package app.flexible.member

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.pellafen.app.R

/**
 * The group id becomes the item id, so equality and hashCode follow groupId. The title and
 * subtitle are kept in title2 and subtitle2, not in the inherited fields.
 */
class HorizontalListItem<F : TitledItem<*>>(mContext: Context, items: List<F>?, listener: Listener,
                                            iconId: Int, title: String, subtitle: String?, groupId: String?,
                                            nbCols: Int = 1, private val onHeaderClick : (() -> Unit)? = null, private val onMoreClick : (() -> Unit)?=null) :
        TitledItem<HorizontalListItem.ViewHolder>(groupId), an.b_2.m_2 {
    private val adapter: an.b_2<F>
    private val context: Context
    private val listener: Listener
    private val iconRes: Int
    private val title2: String
    private val subtitle2: String?
    private val spanCount: Int

    init {
        this.context = mContext
        this.listener = listener
        // The inner adapter is built once per item and attached again on every bind, so its items
        // outlive view recycling.
        this.adapter = an.b_2(items, this, true)
        this.title2 = title
        this.subtitle2 = subtitle
        this.iconRes = iconId
        this.spanCount = nbCols
    }

    override fun N(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun l(): Int {
        return R.layout.horizontal_list
    }

    override fun A(adapter: an.b_2<dn.d_2<RecyclerView.e0_2>>?, holder: ViewHolder?, position: Int, p: List<Any>?) {
        holder?.n(true)
        // A new layout manager is made on each bind. With HORIZONTAL, spanCount is the number of
        // rows: nbCols = 2 gives two rows that scroll sideways.
        val layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.HORIZONTAL)
        holder?.recyclerView?.setLayoutManager(layoutManager)
        // The inner list stays out of nested scrolling with its parent.
        holder?.recyclerView?.setNestedScrollingEnabled(false)
        holder?.recyclerView?.setAdapter(this.adapter)
        holder?.titleView?.setText(title2)
        holder?.subtitleView?.setText(subtitle2)

        // the group id selects the look of the search button
        when(id) {
            "0" -> holder?.searchButton?.setBackgroundResource(R.drawable.search_connected)
            "2" -> holder?.searchButton?.setBackgroundResource(R.drawable.search_new)
            "3" -> holder?.searchButton?.setBackgroundResource(R.drawable.search_birthday)
            "5" -> holder?.searchButton?.setVisibility(View.GONE)
        }
        // A null or empty subtitle hides the subtitle view.
        holder?.subtitleView?.setVisibility(if (subtitle2.isNullOrEmpty()) View.GONE else View.VISIBLE)
        holder?.titleView?.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, R.drawable.ic_keyboard_arrow_right_black_24dp, 0)

        // This runs after the id-based styling, so a missing onMoreClick hides the button for
        // every group id.
        if (onMoreClick == null)
           holder?.searchButton?.setVisibility(View.GONE)
        else holder?.searchButton?.setOnClickListener({ onMoreClick.invoke() })
    }

    override fun z(view: View?, adapter: an.b_2<dn.d_2<RecyclerView.e0_2>>?): ViewHolder? {
        // Returns null when either the view or the adapter is null.
        return if (view != null && adapter != null) HorizontalListItem.ViewHolder(view, adapter) else null
    }

    /**
     * A tap on an inner item reports its position and this.adapter.Y0(position), and returns true.
     */
    override fun s(view: View?, position: Int): Boolean {
        listener.onItemSelected(position, this.adapter.Y0(position))
        return true
    }


    override fun toString(): String {
        return "HorizontalList[" + super.toString() + "]"
    }

    interface Listener {
        fun onItemSelected(position: Int, selectedItem: TitledItem<*>)
    }

    class ViewHolder(view: View, adapter: an.b_2<*>) : fn.d_2(view, adapter) {
        var recyclerView: RecyclerView?
        var titleView: TextView?
        var subtitleView: TextView?
        var searchButton: TextView?

        init {
            n(true)
            this.recyclerView = itemView.findViewById(R.id.horizontal_recycler)
            this.titleView = itemView.findViewById(R.id.header_horizontal_title)
            this.subtitleView = itemView.findViewById(R.id.header_horizontal_subtitle)
            this.searchButton = itemView.findViewById(R.id.button_search)
        }
    }

}
