package units

/**
 * The unit of the distances the app shows: the server and the remote settings count in kilometres.
 */
class DistanceUnits private constructor() {
    fun unitLabel(): String = "km"

    companion object {
        private val instance = DistanceUnits()

        @JvmStatic
        fun getInstance(): DistanceUnits = instance
    }
}
