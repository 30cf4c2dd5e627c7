// Stand-in for the uCrop library (com.yalantis.ucrop, refused by the registry here): the crop screen. It crops the
// source picture around its centre to the chosen ratio, scales it down to the maximum size and writes it to the
// destination in the chosen format and quality, then returns the destination (RESULT_OK), or RESULT_CANCELED when the
// source can't be read. No gestures: the centred crop is the one it makes.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import java.io.File
import kotlin.math.min

class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(UCrop.EXTRA_TITLE)?.let { title = it }
        val input = uri(UCrop.EXTRA_INPUT_URI)
        val output = uri(UCrop.EXTRA_OUTPUT_URI)
        val source = input?.let { read(it)?.use(BitmapFactory::decodeStream) }
        if (source == null || output == null) {
            setResult(RESULT_CANCELED)
        } else {
            val cropped = crop(source)
            val format = Bitmap.CompressFormat.valueOf(intent.getStringExtra(UCrop.EXTRA_FORMAT) ?: "JPEG")
            write(output)?.use {
                cropped.compress(format, intent.getIntExtra(UCrop.EXTRA_QUALITY, 90), it)
            }
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        }
        finish()
    }

    private fun crop(source: Bitmap): Bitmap {
        var width = source.width
        var height = source.height
        val ratioX = intent.getFloatExtra(UCrop.EXTRA_RATIO_X, 0f)
        val ratioY = intent.getFloatExtra(UCrop.EXTRA_RATIO_Y, 0f)
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) width = (height * ratioX / ratioY).toInt() else height = (width * ratioY / ratioX).toInt()
        }
        val area = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
        val maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0)
        val maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0)
        if (maxWidth <= 0 || maxHeight <= 0 || (width <= maxWidth && height <= maxHeight)) return area
        val scale = min(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
        return Bitmap.createScaledBitmap(area, (width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1), true)
    }

    private fun read(uri: Uri) = if (uri.scheme == "file") File(uri.path!!).inputStream() else contentResolver.openInputStream(uri)

    private fun write(uri: Uri) = if (uri.scheme == "file") File(uri.path!!).outputStream() else contentResolver.openOutputStream(uri)

    private fun uri(key: String): Uri? =
        if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(key, Uri::class.java)
        else @Suppress("DEPRECATION") intent.getParcelableExtra(key)
}
