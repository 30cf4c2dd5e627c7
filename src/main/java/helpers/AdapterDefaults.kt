package helpers

import com.pellafen.app.network.data.Message

/** The items a message list starts with: none. */
object AdapterDefaults {
    fun create(): MutableList<Message> = ArrayList()
}
