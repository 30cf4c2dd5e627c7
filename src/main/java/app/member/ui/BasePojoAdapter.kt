package app.member.ui

import androidx.recyclerview.widget.RecyclerView
import com.pellafen.app.network.data.BasePojo

/**
 * Restricts items to BasePojo subtypes and adds no behaviour of its own.
 */
abstract class BasePojoAdapter<T : RecyclerView.ViewHolder, V : BasePojo> :
    RecyclerView.Adapter<T>() {

    /** Empties the list shown. */
    abstract fun clear()

    /** The item at position, or null where there is none. */
    open fun getPojo(position: Int): V? = null

    /** Shows data in place of the items; replace or a new length redraws every row, else rows 0 until data.size. */
    abstract fun updateData(data: MutableList<V>, replace: Boolean)
}
