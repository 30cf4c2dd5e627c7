package app.flexible.member

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.pellafen.app.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import eu.davidea.viewholders.ExpandableViewHolder

/**
 * A section header of the flexible lists: its title and subtitle above the items of its section.
 * Headers sort by id (a day's ISO date sorts by day), and equal ids share a section. A header
 * given sub-items shows them below it while expanded.
 */
open class HeaderItem(id: String?, @LayoutRes private val layout: Int) :
    TitledItem<HeaderItem.HeaderViewHolder>(id), IHeader<HeaderItem.HeaderViewHolder>, Comparable<HeaderItem>,
    IExpandable<HeaderItem.HeaderViewHolder, IFlexible<*>> {
    private var expanded = true
    private val subItems = mutableListOf<IFlexible<*>>()

    override fun getLayoutRes() = layout

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = HeaderViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: HeaderViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.title?.text = title
        holder.subtitle?.text = subtitle
    }

    override fun isExpanded() = expanded

    override fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    override fun getExpansionLevel() = 0

    override fun getSubItems(): MutableList<IFlexible<*>> = subItems

    /** Puts the item in this section, listed under the header once it is expanded. */
    fun addSubItem(item: ISectionable<*, HeaderItem>) {
        item.header = this
        subItems.add(item)
    }

    override fun compareTo(other: HeaderItem) = (id ?: "").compareTo(other.id ?: "")

    class HeaderViewHolder(view: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(view, adapter, true) {
        val title: TextView? = view.findViewById(R.id.title)
        val subtitle: TextView? = view.findViewById(R.id.subtitle)
    }
}
