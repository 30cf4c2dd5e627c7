package app.flexible.member

import com.pellafen.app.R
import com.pellafen.app.network.data.Outing

/**
 * The header of one past outing in the validations list: its title above a row per participant
 * whose presence its creator sets. It spans the whole grid row.
 */
class OutingValidationItem(val outing: Outing) : HeaderItem(outing.id?.toString(), R.layout.recycler_header_item) {

    override fun getSpanSize(spanCount: Int, position: Int) = spanCount

    fun addSubscriptionItem(item: SubscriptionValidationItem) = addSubItem(item)
}
