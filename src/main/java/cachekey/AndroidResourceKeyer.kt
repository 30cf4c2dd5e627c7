package cachekey

import android.content.res.Configuration
import coil3.Uri
import coil3.request.Options

class AndroidResourceKeyer: KeyGenerator<Uri> {

    override fun generateKey(value: Uri, options: Options): String? {
        // Only values whose scheme equals "android.resource" get a key, suffixed by configuration.
        if (value.scheme == "android.resource") {
            return value.toString() + ":" + (options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        }

        // Not handled.
        return null
    }

}
