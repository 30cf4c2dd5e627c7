package helpers

import com.pellafen.app.network.data.Message

/** Puts a conversation's messages newest first, the order its reversed list shows bottom up. */
object MessageOrdering {
    fun reorder(messages: MutableList<Message>) = messages.sortByDescending { it.dateCreation }
}
