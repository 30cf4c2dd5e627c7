package app.media

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Shares a message and a link through the system share sheet, as one text: the message, then the
 * link on its own line.
 */
class ShareDialog private constructor(private val context: Context, private val text: String) {

    fun show() {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(send, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    class Builder(private val context: Context) {
        private var message: String? = null
        private var link: String? = null

        fun setMessage(message: String?) = apply { this.message = message }

        fun setLink(link: String?) = apply { this.link = link }

        fun build() = ShareDialog(context, listOfNotNull(message, link).joinToString("\n"))
    }
}
