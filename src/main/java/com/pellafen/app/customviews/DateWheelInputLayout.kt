/*
 * A Material text input layout that creates and hosts its own DatePickerEditText and exposes that
 * child's date, text and text watchers. The child is built during init, so the accessors that
 * dereference it with !! assume construction has finished.
 */
package com.pellafen.app.customviews

import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import com.pellafen.app.R
import app.outing.ui.DatePickerEditText

class DateWheelInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    TextInputLayout(context, attrs, defStyleAttr) {

    private var unknownDate = false
    private var editText: DatePickerEditText? = null

    init {
        attrs?.let {
            val array = context.theme.obtainStyledAttributes(attrs, R.styleable.DateWheelInputLayout, 0, 0)
            // Read from the styled attributes, defaulting to false when the attribute is absent;
            // when attrs is null it also stays false.
            this.unknownDate = array.getBoolean(R.styleable.DateWheelInputLayout_unkown_date, false)
            array.recycle()
        }
        setupEditText()
    }

    fun addTextWatcher(watcher: TextWatcher?) {
        editText!!.addTextChangedListener(watcher)
    }

    fun setupEditText() {
        editText = DatePickerEditText(context).apply {
            inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            setSingleLine()
            // The field cannot take focus, and it is added at index 0, so it becomes the layout's
            // first child.
            isFocusable = false
        }
        this.addView(
            editText!!, 0, LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }

    var date: String?
        get() = editText!!.date
        set(value) {
            editText!!.setDate(value)
        }

    var text: String?
        get() = editText!!.text.toString()
        set(value) {
            editText!!.setText(value)
        }
}
