/*
 * A small builder for the image used where a picture isn't loaded. with() creates the holder,
 * placeholderColor and fallbackRes record resources on it and return it, build() returns the same
 * object, and toDrawable() turns it into a Drawable.
 */
package app.media

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** The picture shown where an image isn't loaded: the fallback drawable, else the placeholder colour. */
class ImageLoaderHolder private constructor(private val context: Context) {
    @ColorRes private var colorRes = android.R.color.transparent
    @DrawableRes private var fallback = 0

    fun placeholderColor(@ColorRes res: Int) = apply { colorRes = res }

    fun fallbackRes(@DrawableRes res: Int) = apply { fallback = res }

    fun build() = this

    /**
     * A fallback of 0 counts as unset. If getDrawable returns null, the colour drawable is used as
     * well.
     */
    fun toDrawable(): Drawable =
        fallback.takeIf { it != 0 }?.let { ContextCompat.getDrawable(context, it) }
            ?: ColorDrawable(ContextCompat.getColor(context, colorRes))

    companion object {
        fun with(context: Context) = ImageLoaderHolder(context)
    }
}
