package cachekey

import t8.r_2

interface KeyGenerator<T> {
    /**
     * Returns null when this generator does not handle the value.
     */
    fun generateKey(value: T, options: r_2): String?
}
