package app.member.ui

import androidx.recyclerview.widget.RecyclerView
import com.pellafen.app.network.data.BasePojo

/**
 * Restricts items to BasePojo subtypes; its subclasses empty, read and replace their rows.
 */
abstract class BasePojoAdapter<T : RecyclerView.ViewHolder, V : BasePojo> :
    RecyclerView.Adapter<T>() {
    abstract fun clear()

    open fun getPojo(position: Int): V? = null

    open fun updateData(data: MutableList<V>, replace: Boolean) {}
}
