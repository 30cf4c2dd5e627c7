package app.media

import android.app.Activity
import com.pellafen.app.R

/** The invitation to join the app that a member shares: the message, then the store link. */
class ShareViewModel(private val activity: Activity) {
    fun share() = ShareDialog.Builder(activity)
        .setMessage(activity.getString(R.string.share_link_message))
        .setLink(activity.getString(R.string.share_link_playstore))
        .build()
        .show()
}
