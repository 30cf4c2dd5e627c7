/*
 * Builds request URLs for the "/members" REST endpoints as type-safe Ktor resource classes. Each
 * nested class holds a `parent` of its enclosing type, so its own path segment is appended to the
 * parent's path. For example, Fid.Parameters.Key(key = "x") resolves to /members/fid/parameters/x.
 * Constructor properties that are not a {placeholder} in a path become query parameters, and a
 * list repeats its parameter once per value. Id addresses one member by number, while Fid's
 * classes default their whole parent chain and can be built from their own arguments only.
 */
package app.network.request

import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.network.data.Message
import com.pellafen.app.network.data.Outing

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/**
 * This is the root of every path here. Its fields are filters, sorting and paging sent as query
 * parameters, and every child carries an instance of it. firstResult and maxResults default to 0
 * and 1000.
 */
@Resource(path = "/members")
@Serializable
class MemberQuery(
    val lat: Double? = null,
    val lon: Double? = null,
    val lastConnexion: String? = null,
    val orderBy: BasePojo.OrderBy? = null,
    val order: BasePojo.Order? = null,
    val name: String? = null,
    val filterBy: String? = null,
    val gender: Member.Gender? = null,
    val status: List<Member.Status>? = null,
    val version:List<String>? =null,
    val distance: Int? = null,
    val firstResult: Int? = 0,
    val maxResults: Int? = 1000,
    val birthDayMin: String? = null,
    val birthDayMax: String? = null,
) {
    companion object
    /**
     * memberId fills {memberId}, so Id(MemberQuery(), 7) resolves to /members/7. The parent's
     * filter fields still travel as query parameters.
     */
    @Serializable
    @Resource(path = "{memberId}")
    class Id(
        val parent: MemberQuery, val memberId: Int
    ) {
        companion object

        /**
         * Resolves to /members/{memberId}/outings. state, daysBefore and daysAfter must be given,
         * and date and subs are nullable but still have no default.
         */
        @Serializable
        @Resource(path = "outings")
        class Outings(
            val parent: Id,
            val state: List<Outing.State>,
            val daysBefore: Int,
            val daysAfter: Int,
            val date: String?,
            val subs:Boolean?
        ) {
            companion object
        }

        /**
         * Subscription.State is written with its full package because this class's own name,
         * Subscription, would otherwise hide the imported data type.
         */
        @Serializable
        @Resource(path = "subscriptions")
        class Subscription(
            val state: List<com.pellafen.app.network.data.Subscription.State>,
            val order: BasePojo.Order?,
            val daysBefore: Int,
            val daysAfter: Int,
            val date: String,
            val parent: Id
        ) {
            companion object
        }

        @Serializable
        @Resource(path = "relations")
        class Relations(val parent: Id) {
            companion object
        }

        @Serializable
        @Resource(path = "rewards")
        class Rewards(val parent: Id) {
            companion object
        }

        @Serializable
        @Resource(path = "avatar")
        class Avatar(val parent: Id) {
            companion object
        }

        @Serializable
        @Resource(path = "report")
        class Report(val parent: Id) {
            companion object
        }
    }

    /**
     * The default parent sets firstResult and maxResults to null instead of 0 and 1000, so this
     * branch does not inherit the root's paging values. Every class below defaults its chain to
     * this.
     */
    @Serializable
    @Resource(path = "fid")
    class Fid (val parent: MemberQuery = MemberQuery(firstResult = null, maxResults = null)){
        companion object

        @Serializable
        @Resource(path = "dashboard")
        class Dashboard(val parent:Fid=Fid()){
            companion object
        }

        @Serializable
        @Resource(path = "followers")
        class Followers(val parent: Fid=Fid()) {
            companion object
        }

        /**
         * messageRecipientId has no default and is sent as one query parameter per id.
         */
        @Serializable
        @Resource(path = "messageRecipients")
        class MessageRecipients(val parent: Fid=Fid(), val messageRecipientId: List<Int>) {
            companion object
        }
        @Serializable
        @Resource(path = "messages")
        class Messages(
            val parent:Fid = Fid(),
            val onlyThreads: Boolean? = null,
            val status: String? = null,
            val order: BasePojo.Order? = null,
            val type: Message.Type? = null,
            val member: List<Int>? = null

       ){
           companion object

           /**
            * This Id is distinct from MemberQuery.Id. It nests under messages, which gives
            * /members/fid/messages/{memberId}.
            */
           @Serializable
           @Resource(path = "{memberId}")
           class Id(val parent: Messages=Messages(), val memberId: Int) {
               companion object
           }

           @Serializable
           @Resource(path = "archive")
           class Archive(val parent: Messages=Messages()) {
               companion object
           }
       }

        @Serializable
        @Resource(path = "outings")
        class Outings(val parent: Fid=Fid()) {
            companion object

            /**
             * Resolves to /members/fid/outings/reactions. type takes a list of integer codes and
             * may be left null.
             */
            @Serializable
            @Resource(path = "reactions")
            class Reactions (val parent: Outings=Outings(), val type: List<Int>? = null){
                companion object
            }
        }

        @Serializable
        @Resource(path = "parameters")
        class Parameters (val parent: Fid=Fid()){
           companion object

            /**
             * key fills {key}, so Key(key = "lang") yields /members/fid/parameters/lang.
             */
            @Serializable
            @Resource(path = "{key}")
            class Key (val parent:Parameters=Parameters(),val key: String){
                companion object
            }
        }

        /**
         * relation has no default and must always be supplied.
         */
        @Serializable
        @Resource(path = "relations")
        class Relations (val parent: Fid=Fid(), val relation: List<MemberRelation.RelationType>){
            companion object
        }

        @Serializable
        @Resource(path = "validationMail")
        class ValMail(val parent: Fid=Fid()) {
            companion object
        }

        @Serializable
        @Resource(path = "tokens")
        class Token(val parent: Fid =Fid()) {
            companion object
        }
    }

}
