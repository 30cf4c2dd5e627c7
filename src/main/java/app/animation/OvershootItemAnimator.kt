package app.animation

import android.view.animation.Interpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** Items added to the list grow in from nothing, eased by the interpolator (an overshoot). */
class OvershootItemAnimator(private val interpolator: Interpolator) : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val view = holder.itemView
        view.scaleX = 0f
        view.scaleY = 0f
        dispatchAddStarting(holder)
        view.animate().scaleX(1f).scaleY(1f).setInterpolator(interpolator).setDuration(addDuration)
            .withEndAction { dispatchAddFinished(holder) }.start()
        return false
    }
}
