// Stand-in for QRGen's net.glxn.qrgen.android.QRCode (refused by the registry here): the members the
// app calls, encoding for real with the served com.google.zxing:core into an Android Bitmap.
package net.glxn.qrgen.android

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import net.glxn.qrgen.core.image.ImageType

class QRCode private constructor(private val text: String) {
    private val hints = HashMap<EncodeHintType, Any>()
    private var width = 125
    private var height = 125

    fun withCharset(charset: String) = apply { hints[EncodeHintType.CHARACTER_SET] = charset }

    fun withErrorCorrection(level: ErrorCorrectionLevel) = apply { hints[EncodeHintType.ERROR_CORRECTION] = level }

    fun withSize(width: Int, height: Int) = apply { this.width = width; this.height = height }

    /** The picture is always a Bitmap here; the type only names the format a file would get. */
    fun to(type: ImageType) = this

    fun bitmap(): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        return bitmap
    }

    companion object {
        @JvmStatic
        fun from(text: String?) = QRCode(text ?: "")
    }
}
