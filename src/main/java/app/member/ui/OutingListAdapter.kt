/*
 * Shows OutingItem rows through FlexibleAdapter, with OutingListFragment as listener and optional
 * sticky headers, and refreshes an outing row's view each time it is attached to the window.
 */
package app.member.ui

import eu.davidea.flexibleadapter.FlexibleAdapter
import androidx.recyclerview.widget.RecyclerView
import app.flexible.member.OutingItem
import com.pellafen.app.fragments.home.OutingListFragment

class OutingListAdapter(
    items: MutableList<OutingItem>?,
    homeOutingListFragment: OutingListFragment,
    stickyHeaders: Boolean
) : FlexibleAdapter<OutingItem>(items, homeOutingListFragment, stickyHeaders) {

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Holders of other types are skipped by the safe cast.
        val outingViewHolder = holder as? OutingItem.OutingViewHolder
        outingViewHolder?.outingView?.refresh()
    }
}
