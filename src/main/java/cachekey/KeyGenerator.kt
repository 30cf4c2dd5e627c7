/*
 * Turns a value and its request options into a cache key, or null.
 */
package cachekey

import coil3.request.Options

interface KeyGenerator<T> {
    fun generateKey(value: T, options: Options): String?
}
