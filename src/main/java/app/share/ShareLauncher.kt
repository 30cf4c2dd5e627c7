package app.share

import android.app.Activity
import android.content.ActivityNotFoundException
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.media.ShareViewModel

/** A share sheet opened over the activity. */
class ShareLaunch(val activity: Activity)

/** How a share ended: the sheet closed (shared is true), or it could not open. */
class ShareResult(val shared: Boolean)

/** Opens the share sheet with the app's invitation, and reports when the member is back from it. */
object ShareLauncher {
    fun launch(activity: Activity, onLaunched: (ShareLaunch) -> Unit, onError: (ShareResult) -> Unit) {
        try {
            ShareViewModel(activity).share()
            onLaunched(ShareLaunch(activity))
        } catch (e: ActivityNotFoundException) {
            onError(ShareResult(false))
        }
    }

    /** Calls back once, when the activity is resumed again after the sheet. */
    fun observe(activity: Activity, onResult: (ShareResult) -> Unit) {
        val owner = activity as? LifecycleOwner ?: return
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            private var left = false

            override fun onPause(owner: LifecycleOwner) {
                left = true
            }

            override fun onResume(owner: LifecycleOwner) {
                if (!left) return
                owner.lifecycle.removeObserver(this)
                onResult(ShareResult(true))
            }
        })
    }
}
