/*
 * Draws its children into an offscreen layer, then draws a bitmap of the mask over them with the
 * configured transfer mode, so only what that mode keeps stays visible. The bitmap is rebuilt on
 * each size change.
 */
package com.pellafen.app.customviews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.graphics.drawable.toBitmap
import com.pellafen.app.R

/**
 * A FrameLayout whose children show only through its mask drawable (MaskableLayout styleable:
 * mask, porterduffxfermode, DST_IN by default, and anti_aliasing). Without a mask it draws as is.
 */
class MaskableFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val mask: Drawable?
    private val paint = Paint()
    private var maskBitmap: Bitmap? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MaskableLayout)
        mask = a.getDrawable(R.styleable.MaskableLayout_mask)
        paint.isAntiAlias = a.getBoolean(R.styleable.MaskableLayout_anti_aliasing, false)
        val mode = a.getInt(R.styleable.MaskableLayout_porterduffxfermode, PorterDuff.Mode.DST_IN.ordinal)
        // The integer is used as a PorterDuff.Mode ordinal and must be in range. With DST_IN, each
        // child pixel keeps its colour and its alpha is multiplied by the mask's alpha.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.entries[mode])
        a.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The drawable is rasterised at the view's exact size so it lines up pixel for pixel. A
        // zero width or height leaves no bitmap, so drawing is unmasked.
        maskBitmap = if (w > 0 && h > 0) mask?.toBitmap(w, h) else null
    }

    override fun dispatchDraw(canvas: Canvas) {
        val bitmap = maskBitmap ?: return super.dispatchDraw(canvas)
        // The layer limits the blend to the children drawn into it, not to what lies behind the
        // view, until restoreToCount merges the result back.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        canvas.restoreToCount(layer)
    }
}
