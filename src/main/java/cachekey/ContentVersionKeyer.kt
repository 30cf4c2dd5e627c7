package cachekey

import coil3.Uri
import coil3.request.Options
import okio.Path.Companion.toPath

class ContentVersionKeyer(val enabled: Boolean) : KeyGenerator<Uri> {

    override fun generateKey(value: Uri, options: Options): String? {
        // Returns null when disabled, when the value is no file URI, or when the path is null.
        if (enabled && (value.scheme == null || value.scheme == "file")) {
            val path = value.path
            if (path != null) {
                val cr = path.toPath()
                val lastModified = options.fileSystem.metadata(cr).lastModifiedAtMillis
                // Key has the form "<value>-<lastModified>", so a changed lastModified yields a
                // new key.
                return "$value-$lastModified"
            }
        }
        return null
    }

}
