// Stand-in for the uCrop library (com.yalantis.ucrop, refused by the registry here): builds the intent of the crop
// screen (UCropActivity) from a source and a destination uri and the options, and reads its result. Only the
// members the app calls.
package com.yalantis.ucrop

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.yalantis.ucrop.model.AspectRatio

/**
 * Carries the source and destination uris and the options as intent extras, and reads the
 * destination back from the result intent.
 */
class UCrop private constructor(source: Uri, destination: Uri) {
    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    fun withOptions(options: Options) = apply { extras.putAll(options.extras) }

    fun getIntent(context: Context): Intent = Intent(context, UCropActivity::class.java).putExtras(extras)

    class Options {
        val extras = Bundle()

        fun setCompressionFormat(format: Bitmap.CompressFormat) = extras.putString(EXTRA_FORMAT, format.name)
        fun setCompressionQuality(quality: Int) = extras.putInt(EXTRA_QUALITY, quality)
        fun setToolbarTitle(title: String?) = extras.putString(EXTRA_TITLE, title)
        fun setToolbarColor(color: Int) = extras.putInt(EXTRA_TOOLBAR_COLOR, color)
        fun setStatusBarColor(color: Int) = extras.putInt(EXTRA_STATUS_BAR_COLOR, color)
        fun setToolbarWidgetColor(color: Int) = extras.putInt(EXTRA_WIDGET_COLOR, color)

        fun withMaxResultSize(width: Int, height: Int) {
            extras.putInt(EXTRA_MAX_WIDTH, width)
            extras.putInt(EXTRA_MAX_HEIGHT, height)
        }

        /** The crop keeps the ratio at index selected. */
        fun setAspectRatioOptions(selected: Int, vararg ratios: AspectRatio) {
            // Only the selected ratio is kept, as a fixed X and Y; uCrop itself passes all the
            // ratios so the user can choose among them on the crop screen.
            extras.putFloat(EXTRA_RATIO_X, ratios[selected].aspectRatioX)
            extras.putFloat(EXTRA_RATIO_Y, ratios[selected].aspectRatioY)
        }
    }

    companion object {
        const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val EXTRA_FORMAT = "com.yalantis.ucrop.CompressionFormatName"
        const val EXTRA_QUALITY = "com.yalantis.ucrop.CompressionQuality"
        const val EXTRA_TITLE = "com.yalantis.ucrop.UcropToolbarTitleText"
        const val EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor"
        const val EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor"
        const val EXTRA_WIDGET_COLOR = "com.yalantis.ucrop.UcropToolbarWidgetColor"
        const val EXTRA_MAX_WIDTH = "com.yalantis.ucrop.MaxSizeX"
        const val EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.MaxSizeY"
        const val EXTRA_RATIO_X = "com.yalantis.ucrop.AspectRatioX"
        const val EXTRA_RATIO_Y = "com.yalantis.ucrop.AspectRatioY"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? =
            if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(EXTRA_OUTPUT_URI, Uri::class.java)
            else @Suppress("DEPRECATION") intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
