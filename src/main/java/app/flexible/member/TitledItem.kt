/*
 * Base item whose identity is its id string alone: equality and hashCode use only id. Items with
 * the same id therefore compare equal even across subclasses, and two null ids also match.
 */
package app.flexible.member

import kotlin.jvm.JvmField

abstract class TitledItem<VH : eu.davidea.viewholders.FlexibleViewHolder>(@JvmField var id: String?) : eu.davidea.flexibleadapter.items.AbstractFlexibleItem<VH>() {
    open var title: String? = null
    @JvmField var subtitle: String? = ""

    override fun toString(): String {
        return "id=$id, title=$title"
    }

    override fun equals(obj: Any?): Boolean {
        if (obj is TitledItem<*>) {
            return this.id == obj.id
        }
        return false
    }

    override fun hashCode(): Int {
        return if (id != null) id.hashCode() else 0
    }
}
