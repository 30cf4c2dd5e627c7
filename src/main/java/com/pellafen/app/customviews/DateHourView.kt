/*
 * Builds a centred vertical pair of text views from the styled attributes and fills both from one
 * Date on each setDate call.
 */
package com.pellafen.app.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.pellafen.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * An outing's date over its hour ("mer. 16 déc." / "20:30"). date_hour_inverse writes in white,
 * datehourview_style "small" in smaller type.
 */
class DateHourView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val day = TextView(context)
    val hour = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val a = context.obtainStyledAttributes(attrs, R.styleable.DateHourView)
        // Only the value 1 means small, which gives 11sp text instead of 14sp.
        val small = a.getInt(R.styleable.DateHourView_datehourview_style, 0) == 1
        for (t in listOf(day, hour)) {
            // Without the inverse flag, the theme's text colour stays.
            if (a.getBoolean(R.styleable.DateHourView_date_hour_inverse, false)) t.setTextColor(Color.WHITE)
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (small) 11f else 14f)
            addView(t)
        }
        a.recycle()
    }

    fun setDate(date: Date) {
        // Both formats use the French locale whatever the device language, and the hour uses a
        // 24-hour clock, e.g. 20:30.
        day.text = SimpleDateFormat("EEE d MMM", Locale.FRANCE).format(date)
        hour.text = SimpleDateFormat("HH:mm", Locale.FRANCE).format(date)
    }
}
