/*
 * Builds a TextView as a custom toast view, with the icon drawn at the start of the text, and
 * shows it from the application context.
 */
package media

import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.pellafen.app.MainApplication

/**
 * Toasts of the app: the message beside an optional icon. A length of -1 means Toast.LENGTH_SHORT.
 */
object ToastHelper {
    fun show(message: String, length: Int, icon: Int?) {
        // With no application context the call returns without showing anything.
        val context = MainApplication.appContext ?: return
        val text = TextView(context).apply {
            this.text = message
            gravity = Gravity.CENTER_VERTICAL
            // 8 dp in pixels, for example density 2.0 gives 16.
            compoundDrawablePadding = (8 * resources.displayMetrics.density).toInt()
            icon?.let { setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0) }
        }
        @Suppress("DEPRECATION")
        Toast(context).apply {
            view = text
            duration = if (length == -1) Toast.LENGTH_SHORT else length
        }.show()
    }
}
