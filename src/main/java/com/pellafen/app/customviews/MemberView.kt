package com.pellafen.app.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.pellafen.app.R

/**
 * The member header of a profile: a MemberBaseView whose memberview_style "small" shrinks the
 * avatar and whose memberview_inverse shows the name in white, for dark backgrounds.
 */
class MemberView(context: Context, attrs: AttributeSet?) : MemberBaseView(context, attrs) {
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MemberView)
        if (a.getBoolean(R.styleable.MemberView_memberview_inverse, false)) name.setTextColor(Color.WHITE)
        if (a.getInt(R.styleable.MemberView_memberview_style, 0) == 1) {
            val size = (32 * resources.displayMetrics.density).toInt()
            avatar.layoutParams = LayoutParams(size, size)
        }
        a.recycle()
    }
}
