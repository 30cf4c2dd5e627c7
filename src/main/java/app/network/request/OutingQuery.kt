package app.network.request

import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Outing
import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/**
 * The /outings tree. As with MemberQuery, properties not named in a path are query parameters,
 * and children send their parent's too (all null here unless set).
 */
@Serializable
@Resource("/outings")
class OutingQuery(
    val state: List<Outing.State>? = null,
    val lat: Double? = null,
    val lon: Double? = null,
    val distance: Int? = null,
    val daysBefore: Int? = null,
    val daysAfter: Int? = null,
    val theme: List<Int>? = null,
    val date: String? = null,
    val firstResult: Int? = null,
    val maxResults: Int? = null,
) {
    /** Pictures near lat/lon: /outings/pictures. */
    @Serializable
    @Resource("pictures")
    class Pictures(val parent: OutingQuery)

    /** /outings/aiDescription: a description proposed for the outing sent as body. */
    @Serializable
    @Resource("aiDescription")
    class AiDescription(val parent: OutingQuery = OutingQuery(), val prompt: String? = null)

    @Serializable
    @Resource("{outingId}")
    class Id(val parent: OutingQuery = OutingQuery(), val outingId: Int) {
        @Serializable
        @Resource("comments")
        class Comments(
            val parent: Id,
            val order: BasePojo.Order? = null,
            val firstResult: Int? = null,
            val maxResults: Int? = null
        ) {
            @Serializable
            @Resource("{commentId}")
            class CommentId(val parent: Comments, val commentId: Int)
        }

        /** The signed-in member's part of the outing. */
        @Serializable
        @Resource("fid")
        class Fid(val parent: Id) {
            @Serializable
            @Resource("reactions")
            class Reactions(val parent: Fid, val type: List<Int>? = null)
        }

        /** The signed-in member's follow of the outing; OutingFollow2 is the same path. */
        @Serializable
        @Resource("follow")
        class OutingFollows(val parent: Id)

        @Serializable
        @Resource("follow")
        class OutingFollow2(val parent: Id)

        @Serializable
        @Resource("subscriptions")
        class Subscriptions(val parent: Id) {
            /** validate: the creator validates the member's presence (state in the body). */
            @Serializable
            @Resource("{subId}")
            class SubId(val parent: Subscriptions, val subId: Int, val validate: Boolean? = null)
        }

        @Serializable
        @Resource("pictures")
        class Pictures(val parent: Id)

        @Serializable
        @Resource("report")
        class Report(val parent: Id)
    }
}
