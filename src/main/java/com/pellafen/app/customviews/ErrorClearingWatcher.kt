/*
 * Clears the given layout's error on every text change in the watched field, whatever the new
 * text.
 */
package com.pellafen.app.customviews

import android.widget.EditText
import android.widget.TextView
import app.media.FieldTextWatcher

class ErrorClearingWatcher(val layout: TextInputLayoutResetError, text: EditText?) :
    FieldTextWatcher(text) {
    override fun onTextChanged(textView: TextView, text: String) {
        layout.error = null
    }
}
