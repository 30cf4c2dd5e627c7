/*
 * Maps an angle in degrees, 0 along +x and growing counter-clockwise, onto four 90-degree sectors
 * centred on the axes.
 */
package app.gesture2

// ----------------------------------------------------------------------------
//
//  Enum of swipe directions states returned by SwipeDetector
//
// ----------------------------------------------------------------------------
enum class SwipeDirection {
    NOT_DETECTED,
    UP,
    DOWN,
    LEFT,
    RIGHT;

    companion object {
        fun directionFromAngle(angle: Double): SwipeDirection {
            return when {
                // The ranges are closed, so a boundary such as 45 goes to the earlier branch,
                // RIGHT; any angle outside 0 to 360 gives NOT_DETECTED.
                angle in 0.0..45.0 -> RIGHT
                angle in 45.0..135.0 -> UP
                angle in 135.0..225.0 -> LEFT
                angle in 225.0..315.0 -> DOWN
                angle in 315.0..360.0 -> RIGHT
                else -> NOT_DETECTED
            }
        }
    }
}
