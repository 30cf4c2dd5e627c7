package app.media

import android.net.Uri

/**
 * The app's links (https://www.service.example/outings/12/comments, .../members/5/messages, ...):
 * the screen each one opens and its address.
 */
object AppRoutes {
    private const val ROOT = "https://www.service.example"

    enum class DeeplinkType(val pathFormat: String) {
        OutingDetails("$ROOT/outings/%d"),
        OutingSubcriptions("$ROOT/outings/%d/subscriptions"),
        OutingComments("$ROOT/outings/%d/comments"),
        OutingPictures("$ROOT/outings/%d/pictures"),
        MemberDetails("$ROOT/members/%d"),
        MemberMessages("$ROOT/members/%d/messages")
    }

    /** A link's screen, the id of its outing or member, and the item within it (0 for none). */
    data class DeeplinkTarget(val type: DeeplinkType, val id: Int, val subId: Int = 0)

    /** The target of one of the app's links, or null for any other link. */
    fun parse(uri: Uri): DeeplinkTarget? {
        val path = uri.pathSegments
        val id = path.getOrNull(1)?.toIntOrNull() ?: return null
        val type = when (path[0]) {
            "outings" -> when (path.getOrNull(2)) {
                null -> DeeplinkType.OutingDetails
                "subscriptions" -> DeeplinkType.OutingSubcriptions
                "comments" -> DeeplinkType.OutingComments
                "pictures" -> DeeplinkType.OutingPictures
                else -> return null
            }
            "members" -> when (path.getOrNull(2)) {
                null -> DeeplinkType.MemberDetails
                "messages" -> DeeplinkType.MemberMessages
                else -> return null
            }
            else -> return null
        }
        return DeeplinkTarget(type, id, path.getOrNull(3)?.toIntOrNull() ?: 0)
    }
}
