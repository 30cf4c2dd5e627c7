/*
 * Adapts two optional lambdas to GestureDetector: a confirmed single tap and a double tap each
 * call their lambda, and a missing lambda reports the event as unhandled.
 */
package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent

class TapGestureListener(
            val singleTapListener: ((MotionEvent) -> Boolean)?,
            val doubleTapListener: ((MotionEvent) -> Boolean)?
) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(event: MotionEvent): Boolean {
        return doubleTapListener?.invoke(event) ?: false
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        return singleTapListener?.invoke(event) ?: false
    }

}
