package cachekey

import f8.g0_2
import t8.r_2

/**
 * Uses the string form of the value as key.
 */
class ToStringKeyer: KeyGenerator<g0_2> {

    override fun generateKey(value: g0_2, options: r_2): String? {
        // Never returns null, so every value receives a key here.
        return value.toString()
    }

}
