package cachekey

import coil3.Uri
import coil3.request.Options

/**
 * Uses the string form of the value as key.
 */
class ToStringKeyer: KeyGenerator<Uri> {

    override fun generateKey(value: Uri, options: Options): String? {
        // Never returns null, so every value receives a key here.
        return value.toString()
    }

}
