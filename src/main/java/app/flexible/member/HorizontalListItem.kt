/*
 * Embeds a sideways-scrolling list of TitledItem rows as one full-width row of an outer
 * FlexibleAdapter list. The item owns an inner FlexibleAdapter over the given items, built once in
 * init and attached to whichever holder binds it. It registers itself as that adapter's click
 * listener, so taps reach Listener.onItemSelected. Each bind rebuilds the layout manager and fills
 * the header title and subtitle. It also styles the search button from the group id and from
 * whether onSeeMoreClick exists, while the optional lambdas handle taps on the title and the
 * search button.
 */
package app.flexible.member

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.pellafen.app.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * The group id (ref, or id) becomes the item id, so equality and hashCode follow it. The title and
 * subtitle are kept in title2 and subtitle2, not in the inherited fields. displayMode is the number
 * of rows; fragmentTitle and itemLayoutRes are taken and not used.
 */
class HorizontalListItem<F : TitledItem<*>>(mContext: Context, items: List<F>?, listener: Listener,
                                            iconId: Int = 0, title: String, subtitleRes: String? = null, ref: String? = null,
                                            displayMode: Int = 1, private val onTitleClick : (() -> Unit)? = null, private val onSeeMoreClick : (() -> Unit)?=null,
                                            fragmentTitle: String? = null, id: String? = ref, itemLayoutRes: Int = 0) :
        TitledItem<HorizontalListItem.ViewHolder>(id), FlexibleAdapter.OnItemClickListener {
    /**
     * Lives as long as the item, so the inner items and their state survive when the outer holder
     * is recycled and rebound.
     */
    private val adapter: FlexibleAdapter<F>
    private val context: Context
    private val listener: Listener
    private val iconRes: Int
    private val title2: String
    private val subtitle2: String?
    private val spanCount: Int

    init {
        this.context = mContext
        this.listener = listener
        // Passing this as the listener object is what routes taps on inner items to onItemClick.
        this.adapter = FlexibleAdapter(items, this, true)
        this.title2 = title
        this.subtitle2 = subtitleRes
        this.iconRes = iconId
        // displayMode becomes the row count of the horizontal staggered grid.
        this.spanCount = displayMode
    }

    /**
     * Takes all spans so the strip occupies a whole row of an outer grid.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun getLayoutRes(): Int {
        return R.layout.horizontal_list
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: ViewHolder?, position: Int, p: MutableList<Any>?) {
        holder?.setFullSpan(true)
        // A new manager is created on every bind. With HORIZONTAL orientation the span count is
        // the number of rows, so displayMode 2 lays items out in two rows that scroll sideways.
        val layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.HORIZONTAL)
        holder?.recyclerView?.setLayoutManager(layoutManager)
        // With nested scrolling off, the inner list does not take part in nested scrolling with
        // its parent.
        holder?.recyclerView?.setNestedScrollingEnabled(false)
        holder?.recyclerView?.setAdapter(this.adapter)
        holder?.titleView?.setText(title2)
        holder?.subtitleView?.setText(subtitle2)
        // A null onTitleClick passes a null listener, which clears any listener left on a recycled
        // holder.
        holder?.titleView?.setOnClickListener(onTitleClick?.let { click -> View.OnClickListener { click() } })
        // Visibility is reset first because later branches may hide the button, and a recycled
        // holder would otherwise keep that state.
        holder?.searchButton?.setVisibility(View.VISIBLE)

        // the group id selects the look of the search button
        when(id) {
            "0" -> holder?.searchButton?.setBackgroundResource(R.drawable.search_connected)
            "2" -> holder?.searchButton?.setBackgroundResource(R.drawable.search_new)
            "3" -> holder?.searchButton?.setBackgroundResource(R.drawable.search_birthday)
            "5" -> holder?.searchButton?.setVisibility(View.GONE)
            else -> holder?.searchButton?.setBackground(holder?.defaultSearchBackground)
        }
        // An empty or null subtitle hides the view so it takes no space.
        holder?.subtitleView?.setVisibility(if (subtitle2.isNullOrEmpty()) View.GONE else View.VISIBLE)
        // An iconRes of 0 leaves the left side without an icon; the arrow always sits on the
        // right.
        holder?.titleView?.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, R.drawable.ic_keyboard_arrow_right_black_24dp, 0)

        // This runs after the id-based styling, so a missing onSeeMoreClick hides the button for
        // every group id.
        if (onSeeMoreClick == null)
           holder?.searchButton?.setVisibility(View.GONE)
        else holder?.searchButton?.setOnClickListener({ onSeeMoreClick.invoke() })
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ViewHolder? {
        // Returns null when either argument is null, since the holder constructor requires both.
        return if (view != null && adapter != null) HorizontalListItem.ViewHolder(view, adapter) else null
    }

    /**
     * A tap on an inner item reports its position and this.adapter.getItem(position), and returns true.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        // position is the index within the inner adapter, not within the outer list.
        listener.onItemSelected(position, this.adapter.getItem(position))
        return true
    }


    override fun toString(): String {
        return "HorizontalList[" + super.toString() + "]"
    }

    /**
     * selectedItem is nullable because getItem can return null for a position outside the list.
     */
    interface Listener {
        fun onItemSelected(position: Int, selectedItem: TitledItem<*>?)
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        var recyclerView: RecyclerView?
        var titleView: TextView?
        var subtitleView: TextView?
        var searchButton: TextView?
        val defaultSearchBackground: Drawable?

        init {
            setFullSpan(true)
            this.recyclerView = itemView.findViewById(R.id.horizontal_recycler)
            this.titleView = itemView.findViewById(R.id.header_horizontal_title)
            this.subtitleView = itemView.findViewById(R.id.header_horizontal_subtitle)
            this.searchButton = itemView.findViewById(R.id.button_search)
            // Captured before any binding changes it, so the else branch of the id switch can
            // restore the layout's original background.
            this.defaultSearchBackground = this.searchButton?.background
        }
    }

}
