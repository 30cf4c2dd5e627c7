package app.media

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * A TextWatcher that hands each finished edit of the field to onTextChanged, with the field and its
 * new text. A null field gets no callback.
 */
abstract class FieldTextWatcher(private val field: TextView?) : TextWatcher {

    abstract fun onTextChanged(textView: TextView, text: String)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        field?.let { onTextChanged(it, s?.toString().orEmpty()) }
    }
}
