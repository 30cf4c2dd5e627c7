package com.pellafen.app.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import com.google.android.material.textfield.TextInputLayout

class TextInputLayoutResetError : TextInputLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        registerLayoutCallback()
    }

    fun registerLayoutCallback() {
        val inputLayout = this
        // Runs on the first layout pass instead of in the constructor, because the child EditText is
        // added after construction.
        this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                inputLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                attachErrorClearer(inputLayout)
            }
        })
    }

    companion object {
        // Clears the layout's error as soon as the user edits the field.
        fun attachErrorClearer(inputLayout: TextInputLayoutResetError) {
            // Throws if the layout contains no EditText.
            inputLayout.editText!!.addTextChangedListener(
                ErrorClearingWatcher(
                    inputLayout,
                    inputLayout.editText
                )
            )
        }
    }
}
