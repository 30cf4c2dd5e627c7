package cachekey

import a9.f0_2
import f8.g0_2
import t8.r_2

class AndroidResourceKeyer: KeyGenerator<g0_2> {

    override fun generateKey(value: g0_2, options: r_2): String? {
        // Only values whose c() equals "android.resource" get a key, suffixed by configuration.
        if (value.c() == "android.resource") {
            return value.toString() + ":" + f0_2.d(options.c().resources.configuration)
        }

        // Not handled.
        return null
    }

}
