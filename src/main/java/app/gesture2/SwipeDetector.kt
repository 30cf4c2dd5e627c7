/*
 * Turns a stream of MotionEvents into at most one swipe direction per gesture. ACTION_DOWN records
 * the start point. The first ACTION_MOVE that travels farther than the system touch slop reports
 * the direction from the start to the current point. ACTION_UP or ACTION_CANCEL reports
 * NOT_DETECTED if no swipe was reported, then resets the state for the next gesture.
 */
package app.gesture2

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.atan2
import kotlin.math.sqrt

// ----------------------------------------------------------------------------
//
//  This class detects 4 possible swipe directions by user.
//  It returns the SwipeDirection state when detected.
//  Specified callbacks may subscribe and receive the result.
//
// ----------------------------------------------------------------------------

class SwipeDetector(
    context: Context,
    private val onDirectionDetected: (SwipeDirection) -> Unit,
) {
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    private var startX = 0f
    private var startY = 0f

    private var swiping = false

    fun angleOf(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        //angles are in degrees, rotate ccw, 0 degrees = +x-axis
        val deltaY = (y1 - y2).toDouble()
        val deltaX = (x2 - x1).toDouble()
        // The two 180-degree offsets add up to a full turn, so this is atan2 in degrees moved into
        // 0 until 360. A drag straight right gives atan2 = 0, then 180 + 180 = 360, and % 360
        // gives 0. A drag upward on screen makes deltaY positive, atan2 = π/2, so 90 + 360 = 450
        // becomes 90.
        val result = ((atan2(deltaY, deltaX) + Math.PI) * 180 / Math.PI + 180) % 360
        return result
    }

    fun directionOf(x1: Float, y1: Float, x2: Float, y2: Float): SwipeDirection {
        val angle = angleOf(x1, y1, x2, y2)
        return SwipeDirection.directionFromAngle(angle)
    }

    /**
     * Convenience method to get the distance from starting position
     */
    private fun MotionEvent.distanceFromStart() =
        sqrt((getX(0) - startX) * (getX(0) - startX) + (getY(0) - startY) * (getY(0) - startY))

    fun onTouchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                // swiping latches after the first report, so later moves in the same gesture are
                // ignored; the distance uses pointer 0.
                if (!swiping && event.distanceFromStart() > touchSlop) {
                    swiping = true
                    onDirectionDetected(
                        directionOf(startX, startY, event.x, event.y)
                    )
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (!swiping) {
                    onDirectionDetected(
                        SwipeDirection.NOT_DETECTED
                    )
                }
                // Reset the detector
                startY = 0f
                startX = 0f
                swiping = false
            }
        }
    }
}
