package cachekey

import a9.i0_2
import f8.g0_2
import t8.r_2
import zq.a0_2

class ContentVersionKeyer(val enabled: Boolean) : KeyGenerator<g0_2> {

    override fun generateKey(value: g0_2, options: r_2): String? {
        // Returns null when disabled, when the check fails, or when b() is null.
        if (enabled && i0_2.m(value)) {
            val path = value.b()
            if (path != null) {
                val cr = a0_2.b.e(path, false)
                val lastModified = options.g().l(cr).c()
                // Key has the form "<value>-<lastModified>", so a changed lastModified yields a
                // new key.
                return "$value-$lastModified"
            }
        }
        return null
    }

}
