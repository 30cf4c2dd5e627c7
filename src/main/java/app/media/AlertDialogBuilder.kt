/*
 * Wraps MaterialAlertDialogBuilder so each dialog type sets its icon when the builder is made.
 * NORMAL has no icon and leaves the dialog without one.
 */
package app.media

import android.content.Context
import androidx.annotation.DrawableRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.pellafen.app.R

/**
 * The app's dialogs: the type gives the dialog its icon.
 */
class AlertDialogBuilder {
    enum class DialogType(@DrawableRes val icon: Int?) {
        NORMAL(null), WARNING(R.drawable.ic_attention), SUPPORT(R.drawable.ic_favorite)
    }

    class Builder(context: Context, type: DialogType) : MaterialAlertDialogBuilder(context) {
        init {
            type.icon?.let { setIcon(it) }
        }
    }
}
