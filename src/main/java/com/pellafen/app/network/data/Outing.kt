package com.pellafen.app.network.data

import app.media.DateSerializer
import app.media.TimeProvider
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.serialization.Serializable

@Serializable
class Outing(
    var description: String? = null,
    var videoUrl: String? = null,
    var locationDesc: String? = null,
    var multipleSubscribeAuth: Boolean = false,
    var fee: Float? = null,
    var creator: Member? = null,
    var title: String? = null,
    var pictureUrl: String? = null,
    var cellPhone: String? = null,
    @Serializable(with = DateSerializer::class)
    var rdvDate: Date? = null,
    var maxSubscriptions: Int = 0,
    var subscriptionsCount: Int = 0,
    var commentsCount: Int = 0,
    var isPrivate: Boolean = false,
    var girlOnly: Boolean = false,
    var childrenAuthorized: Boolean = false,
    var primaryTheme: OutingTheme? = null,
    var state: State? = null,
    var latitude: Double = 0.0,
    var locationName: String? = null,
    var longitude: Double = 0.0,
    var unsubscribeBefore: Int = 0,
    var subscribedState: Subscription.State? = null,
    @Serializable(with = DateSerializer::class)
    var lastComment: Date? = null,
    var benefit: String? = null,
) : BasePojo() {
    /**
     * State of an Outing.
     */
    enum class State {
        DRAFT, PUBLISHED, CANCELLED
    }

    /**
     * Body properties with backing fields are serialized too. The computed properties below have
     * no backing field and are not.
     */
    var subscriptions: List<Subscription>? = null
    var reactions: List<OutingReaction>? = null

    // Null when either coordinate is unset (0.0)
    var location: OutingLocation?
        get() = if (latitude == 0.0 || longitude == 0.0) null else OutingLocation(latitude, longitude)
        set(location) {
            // A null assignment is ignored, so the previous coordinates stay and the getter keeps
            // returning them.
            if (location != null) {
                latitude = location.lat
                longitude = location.lg
            }
        }

    val isOutingStarted: Boolean
        get() = if (rdvDate != null) {
            // Judged on TimeProvider time. At exactly rdvDate this is still
            // false.
            TimeProvider.getInstance().now().time > rdvDate!!.time
        } else false

    // True while the current time is before the meeting time minus the unsubscribeBefore hours
    val isSubHourOk: Boolean
        get() = if (rdvDate != null) {
            // The hours are subtracted from rdvDate. With unsubscribeBefore = 2 and
            // rdvDate at 18:00, this stays true until 16:00 server time. With 0 the cutoff is
            // rdvDate itself.
            TimeProvider.getInstance().now().time < rdvDate!!.time - TimeUnit.HOURS.toMillis(unsubscribeBefore.toLong())
        } else false
}
