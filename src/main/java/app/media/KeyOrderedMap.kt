package app.media

import app.flexible.member.TitledItem

/**
 * A [HashMap] of [TitledItem] values whose expected keys are given in order. Each time a value is
 * put and the map holds as many entries as there are expected keys, [Listener.onFull] receives the
 * stored values in the order of those keys.
 *
 * @param mKeysPosition The expected keys, in the order used for [orderedValues].
 * @param listener Notified with [orderedValues] once the map is full.
 *
 * @see [HashMap]
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
class KeyOrderedMap constructor(
    mKeysPosition: ArrayList<String>,
    private val listener: Listener
) : HashMap<String, TitledItem<*>?>() {

    /**
     * The list is held, not copied. Later changes to it alter the order but not capacity.
     */
    private var keyOrder = mKeysPosition
    private val capacity = mKeysPosition.size

    /**
     * Null values and keys absent from the map are skipped, so this list can be shorter than the
     * key list.
     */
    val orderedValues: List<TitledItem<*>>
        get() {
            val valueNames = ArrayList<TitledItem<*>>()
            /* Collect the stored values in the order of the keys, skipping missing ones. */
            keyOrder.onEach { keyName ->
                val value: TitledItem<*> = get(keyName) ?: return@onEach
                valueNames.add(value)
            }
            return valueNames
        }

    /**
     * Every key counts, including keys not in the expected list, so the map can be full while
     * orderedValues lacks entries.
     */
    val isFull get() = capacity == size

    /**
     * Stores [value] under [key] and returns the previous value; notifies the [listener] when the
     * map is full afterwards.
     */
    override fun put(key: String, value: TitledItem<*>?): TitledItem<*>? {
        // Replacing a value while the map is full notifies the listener again.
        val putItem: TitledItem<*>? = super.put(key, value)

        /* Should notify when this map has been filled up. */
        if (isFull) listener.onFull(orderedValues)
        return putItem
    }

    interface Listener {
        /**
         * Called by [put] with the values in key order once the map is full.
         */
        fun onFull(data: List<TitledItem<*>>)
    }
}
