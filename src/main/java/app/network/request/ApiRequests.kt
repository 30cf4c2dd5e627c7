/*
 * Sends the app's REST requests. Each function is a suspend extension on
 * ApiClientManager.ClientFactory that builds a typed Ktor resource (MemberQuery or OutingQuery,
 * nested as parent and child) and hands it to send or call. call checks the network, runs the
 * request on IO with the client picked by the tag, and routes any exception to ErrorLogger on
 * Main. send also decodes the body as T and delivers it to onOk on Main. A few functions instead
 * read verbs() on the caller's thread and pass it, with the client and the resource, to request
 * objects; JvmName makes Java see all of them as static methods of ApiRequests.
 */
@file:JvmName("ApiRequests")

package app.network.request

import app.api.ApiClientManager
import app.api.ErrorLogger
import com.pellafen.app.network.data.AIResponse
import com.pellafen.app.network.data.Award
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Comment
import com.pellafen.app.network.data.Dashboard
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberAward
import com.pellafen.app.network.data.MemberRelation
import com.pellafen.app.network.data.Message
import com.pellafen.app.network.data.MessageArchive
import com.pellafen.app.network.data.MessageRecipient
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingFollow
import com.pellafen.app.network.data.OutingPatchCancel
import com.pellafen.app.network.data.OutingPicture
import com.pellafen.app.network.data.OutingReaction
import com.pellafen.app.network.data.Parameter
import com.pellafen.app.network.data.PushToken
import com.pellafen.app.network.data.Reported
import com.pellafen.app.network.data.Subscription
import com.pellafen.app.tools.Utils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.resources.delete
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.patch
import io.ktor.client.plugins.resources.post
import io.ktor.client.plugins.resources.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import java.net.UnknownHostException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * The app's server calls. Each sends one request through the tag's client, and its result reaches
 * the caller on Main. A failure (no network, a 4xx or 5xx, an unreadable body) goes through
 * ErrorLogger: to onErr, or to onFallback when there is none.
 */
suspend fun ApiClientManager.ClientFactory.call(
    tag: String,
    onErr: ((Throwable) -> Unit)?,
    onFallback: () -> Unit,
    request: suspend (HttpClient) -> Unit
) {
    // Everything inside the try, including callbacks run from the request lambda, lands in the
    // same catch below.
    try {
        // Without a network no request is built. The UnknownHostException carries no response, so
        // ErrorLogger gets status 0 and an empty method and path.
        if (!isNetworkAvailable()) throw UnknownHostException()
        // The client lookup by tag and the request itself run on IO, so callers may start from
        // Main.
        withContext(Dispatchers.IO) { request(clientManager.getClient(tag)) }
    } catch (e: Exception) {
        // Only a ResponseException carries the HTTP call. Any other failure, such as a lost
        // connection or a body that can't be decoded, leaves call null.
        val call = (e as? ResponseException)?.response?.call
        // ErrorLogger runs on Main, so onErr and onFallback run there too.
        withContext(Dispatchers.Main) {
            // For example, a 404 answer to a GET gives 404, "GET" and the request's encoded path,
            // while a failure with no response gives 0, "" and "".
            ErrorLogger(call?.response?.status?.value ?: 0, call?.request?.method?.value ?: "",
                call?.request?.url?.encodedPath ?: "", onErr, e) { onFallback() }.log()
        }
    }
}

/** One request whose 2xx body, read as T, reaches onOk (null when it failed and onErr is absent). */
suspend inline fun <reified T> ApiClientManager.ClientFactory.send(
    tag: String,
    noinline onErr: ((Throwable) -> Unit)?,
    noinline onOk: (T?) -> Unit,
    crossinline request: suspend HttpClient.() -> HttpResponse
) = call(tag, onErr, { onOk(null) }) { client ->
    val result = client.request().body<T>()
    // The body is decoded on IO before the switch, and reified T lets body<T>() read generic types
    // such as List<Member>. onOk runs inside call's try, so an exception thrown by onOk is logged
    // like a failed request and, without onErr, leads to onOk(null).
    withContext(Dispatchers.Main) { onOk(result) }
}

/** The verb annotations of the request function that calls this first, for the helpers that read them. */
@Suppress("NOTHING_TO_INLINE")
inline fun verbs(): List<Annotation>? = Utils.getCallingMethodAnnotation(Thread.currentThread())?.toList()

/**
 * Ktor's resources plugin builds the URL from the nested objects, the parent's path first. Here
 * the parent is a MemberQuery with every argument at its default.
 */
private fun member(id: Int) = MemberQuery.Id(MemberQuery(), id)
/**
 * Only outingId is given; the other parameters of OutingQuery.Id keep their defaults.
 */
private fun outing(id: Int) = OutingQuery.Id(outingId = id)
/**
 * from and size become firstResult and maxResults under the signed-in member's resource, and
 * either may be null.
 */
private fun paged(from: Int?, size: Int?) = MemberQuery.Fid(MemberQuery(firstResult = from, maxResults = size))

// region Members

@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getMember(id: Int, tag: String, onOk: (Member?) -> Unit) =
    send(tag, null, onOk) { get(member(id)) }

/**
 * The arguments go into MemberQuery by position, so their order must follow its constructor. The
 * nulls fill parameters this list doesn't use. The last three arguments are optional and null by
 * default, and the tag comes from fragmentTag.
 */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getMembers(
    lat: Double?, lon: Double?, orderBy: BasePojo.OrderBy?, order: BasePojo.Order?,
    statusList: List<Member.Status>?, distance: Int?, from: Int, size: Int,
    lastFromConnexion: String? = null, nextFromConnexion: String? = null, profile: String? = null,
    fragmentTag: String, onOk: (List<Member>?) -> Unit
) = send(fragmentTag, null, onOk) {
    get(MemberQuery(lat, lon, null, orderBy, order, null, profile, null, statusList, null, distance, from, size,
        lastFromConnexion, nextFromConnexion))
}

/**
 * Creates a member by POSTing the whole object to the members root. onErr is required, so a
 * failure reaches onErr and never onOk(null).
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.submitMember(
    member: Member, tag: String, onOk: (Member?) -> Unit, onErr: (Throwable) -> Unit
) = send(tag, onErr, onOk) { post(MemberQuery()) { setBody(member) } }

/**
 * PUT replaces the member with this id. onResponse takes a non-null Member, so an empty answer, or
 * a failure without onError, calls nothing.
 */
@ApiClientManager.CacheableRequest
suspend fun ApiClientManager.ClientFactory.sendMember(
    id: Int, member: Member, tag: String, onResponse: (Member) -> Unit, onError: ((Throwable) -> Unit)?
) = send<Member>(tag, onError, { it?.let(onResponse) }) { put(member(id)) { setBody(member) } }

/** Deletes the member's account. */
@ApiClientManager.ClientTag
suspend fun ApiClientManager.ClientFactory.sendRequest(
    id: Int, tag: String, success: (Unit?) -> Unit, error: ((Throwable) -> Unit)?
) = send(tag, error, success) { delete(member(id)) }

/**
 * Passes the field name "picture", the file name avatar.jpg, the bytes and the member's avatar
 * path to uploadImage. callerTag picks the client, and onSuccess takes no result.
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.uploadMemberPicture(
    memberId: Int, imageFile: ByteArray, callerTag: String, onSuccess: () -> Unit, onError: ((Throwable) -> Unit)?
) = uploadImage("picture", "avatar.jpg", imageFile, "members/$memberId/avatar", callerTag, onError, onSuccess)

/**
 * DELETE on the member's Avatar resource. onErr defaults to null, so a failure then gives
 * onOk(null).
 */
@ApiClientManager.ClientTag
suspend fun ApiClientManager.ClientFactory.performRequest(
    id: Int, tag: String, onOk: (Unit?) -> Unit, onErr: ((Throwable) -> Unit)? = null
) = send(tag, onErr, onOk) { delete(MemberQuery.Id.Avatar(member(id))) }

/**
 * POSTs the report under the member's Report resource, and onOk gets the saved report back.
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.postMemberReported(
    id: Int, report: Reported, tag: String, onOk: (Reported?) -> Unit, onErr: ((Throwable) -> Unit)?
) = send(tag, onErr, onOk) { post(MemberQuery.Id.Report(member(id))) { setBody(report) } }

/** The signed-in member's relation to the member (follow, ignore or none, and the note): saved and answered back. */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.postRelation(
    id: Int, relation: MemberRelation, tag: String, onOk: (MemberRelation?) -> Unit, onErr: ((Throwable) -> Unit)?
) {
    // Read on the calling thread before call moves the work to IO, where Thread.currentThread()
    // would be another thread.
    val verbs = verbs()
    // A failure without onErr reaches onOk(null) through the fallback.
    call(tag, onErr, { onOk(null) }) {
        // RequestDispatch gets the verbs, two fresh Ref.ObjectRef holders, the client, the
        // Relations resource, onOk and the relation as body, and is then invoked. coroutineScope
        // waits for any coroutine it starts before call goes on.
        coroutineScope { RequestDispatch(verbs, Ref.ObjectRef(), Ref.ObjectRef(), it, MemberQuery.Id.Relations(member(id)), onOk, relation)(this) }
    }
}

/**
 * There is no onErr, so any failure ends in onOk(null).
 */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.loadMemberRewards(
    id: Int, tag: String, onOk: (List<MemberAward>?) -> Unit
) = send(tag, null, onOk) { get(MemberQuery.Id.Rewards(member(id))) }

/**
 * There is no error callback and onOk takes non-null, so a failure or an empty body calls nothing;
 * the caller only hears of success.
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.postMemberAward(
    id: Int, award: Award, tag: String, onOk: (MemberAward) -> Unit
) = send<MemberAward>(tag, null, { it?.let(onOk) }) { post(MemberQuery.Id.Rewards(member(id))) { setBody(award) } }

/**
 * Paging sits on the inner MemberQuery as firstResult and maxResults, while states, order, the two
 * day counts and date sit on the Subscription resource. date is sent as given.
 */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getSubscriptionsForMember(
    id: Int, states: List<Subscription.State>, order: BasePojo.Order?, daysBefore: Int, daysAfter: Int,
    date: String, from: Int, size: Int, tag: String, onOk: (List<Subscription>?) -> Unit
) = send(tag, null, onOk) {
    get(MemberQuery.Id.Subscription(states, order, daysBefore, daysAfter, date,
        MemberQuery.Id(MemberQuery(firstResult = from, maxResults = size), id)))
}

/**
 * Passes fixed 3650 for both day arguments and null for the date and validated filters. A null
 * state list is sent as empty, and callbackName serves as the tag.
 */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.fetchOutingsOfMember(
    memberId: Int, state: List<Outing.State>?, orderStyle: BasePojo.OrderBy, callbackName: String,
    onSuccess: (List<Outing>?) -> Unit, onError: ((Throwable) -> Unit)?
) = send(callbackName, onError, onSuccess) {
    get(MemberQuery.Id.Outings(MemberQuery.Id(MemberQuery(orderBy = orderStyle), memberId), state.orEmpty(), 3650, 3650, null, null))
}

/** Outings the member took part in, up to rdvDateMax less rdvDateDiffFromServerTime days. */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.fetchOutingsOfMember(
    memberId: Int, tag: String, states: List<Outing.State>, rdvDateMax: app.api.IsoDate,
    rdvDateDiffFromServerTime: Int, validatedOnly: Boolean, order: BasePojo.OrderBy, orderDirection: Int,
    onSuccess: (List<Outing>?) -> Unit, onError: ((Throwable) -> Unit)?
) = send(tag, onError, onSuccess) {
    get(MemberQuery.Id.Outings(
        MemberQuery.Id(MemberQuery(orderBy = order, order = if (orderDirection < 0) BasePojo.Order.DESC else BasePojo.Order.ASC), memberId),
        states, rdvDateDiffFromServerTime, 0, rdvDateMax.toString(), validatedOnly))
}

// endregion
// region The signed-in member (/members/fid)

/** The signed-in member and their counts; a 404 when the member isn't created yet. */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getDashboard(
    tag: String, onOk: (Dashboard?) -> Unit, onErr: ((Throwable) -> Unit)?
) = send(tag, onErr, onOk) { get(MemberQuery.Fid.Dashboard()) }

/**
 * onOk runs only with a decoded list. An empty body, or a failure without onErr, calls nothing.
 */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.fetchListRelations(
    types: List<MemberRelation.RelationType>, tag: String,
    onOk: (List<MemberRelation>) -> Unit, onErr: ((Throwable) -> Unit)?
) = send<List<MemberRelation>>(tag, onErr, { it?.let(onOk) }) { get(MemberQuery.Fid.Relations(relation = types)) }

/**
 * The signed-in member's Followers resource. As with the relation list, onOk runs only with a
 * non-null list.
 */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getFollowers(
    tag: String, onOk: (List<MemberRelation>) -> Unit, onErr: ((Throwable) -> Unit)?
) = send<List<MemberRelation>>(tag, onErr, { it?.let(onOk) }) { get(MemberQuery.Fid.Followers()) }

/**
 * POST with no body, and onResponse gets Unit. onFailure is required, so failures never come back
 * as null.
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.sendValidationMail(
    tag: String, onFailure: (Throwable) -> Unit, onResponse: (Unit?) -> Unit
) = send(tag, onFailure, onResponse) { post(MemberQuery.Fid.ValMail()) }

/**
 * The raw token is wrapped in a PushToken to form the body.
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.postPushToken(
    token: String, tag: String, functionSuccess: (PushToken?) -> Unit, functionError: ((Throwable) -> Unit)?
) = send(tag, functionError, functionSuccess) { post(MemberQuery.Fid.Token()) { setBody(PushToken(token)) } }

/**
 * Gets every parameter of the signed-in member; a failure without onErr gives onOk(null).
 */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getParameters(
    tag: String, onOk: (List<Parameter>?) -> Unit, onErr: ((Throwable) -> Unit)?
) = send(tag, onErr, onOk) { get(MemberQuery.Fid.Parameters()) }

/**
 * Gets one parameter, chosen by the key set on the Key resource.
 */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.fetchParameter(
    key: String, tag: String, onOk: (Parameter?) -> Unit, onErr: ((Throwable) -> Unit)?
) = send(tag, onErr, onOk) { get(MemberQuery.Fid.Parameters.Key(key = key)) }

/**
 * The key in the request comes from parameter.paramKey, so the target and the body name the same
 * parameter. onOk runs only with a non-null answer.
 */
@ApiClientManager.NetworkRequired
suspend fun ApiClientManager.ClientFactory.patchParameter(
    parameter: Parameter, tag: String, onOk: (Parameter) -> Unit, onErr: ((Throwable) -> Unit)?
) = send<Parameter>(tag, onErr, { it?.let(onOk) }) { patch(MemberQuery.Fid.Parameters.Key(key = parameter.paramKey)) { setBody(parameter) } }

/** The last message of each conversation. */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getListMessages(
    order: BasePojo.Order, from: Int, size: Int, tag: String,
    errorCallback: ((Throwable) -> Unit)?, onOk: (List<Message>?) -> Unit
) = send(tag, errorCallback, onOk) { get(MemberQuery.Fid.Messages(paged(from, size), onlyThreads = true, order = order)) }

/**
 * The Id resource nests a Messages resource that holds the paging and order. onlyThreads keeps its
 * default here, unlike getListMessages.
 */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.listMessagesWithMember(
    id: Int, order: BasePojo.Order, from: Int, size: Int, tag: String,
    onOk: (List<Message>?) -> Unit, onErr: ((Throwable) -> Unit)? = null
) = send(tag, onErr, onOk) {
    get(MemberQuery.Fid.Messages.Id(MemberQuery.Fid.Messages(paged(from, size), order = order), id))
}

/**
 * grpIds and type go into the Messages resource and the message into the body. verbs is captured
 * first, as in postRelation.
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.postMessage(
    grpIds: List<Int>, message: Message, type: Message.Type, caller: String,
    onResponse: (Message?) -> Unit, onError: ((Throwable) -> Unit)? = null
) {
    // Taken on the caller's thread, before the switch to IO.
    val verbs = verbs()
    // sendMessageRequest gets the verbs, the client, the resource, onResponse and the message. A
    // failure without onError ends in onResponse(null).
    call(caller, onError, { onResponse(null) }) {
        sendMessageRequest(verbs, it, MemberQuery.Fid.Messages(type = type, member = grpIds), onResponse, message)
    }
}

/** An invitation to the outing, sent as a message to each member. */
suspend fun ApiClientManager.ClientFactory.sendMessage(
    message: Message, outingId: Int, memberIds: List<Int>, type: Message.Type, tag: String,
    onResponse: (Message?) -> Unit, onError: ((Throwable) -> Unit)?
) = postMessage(memberIds, message.apply { outing = Outing().apply { id = outingId } }, type, tag, onResponse, onError)

/** Marks the recipients read. */
@ApiClientManager.NetworkRequired
suspend fun ApiClientManager.ClientFactory.patchMessageRecipients(
    ids: List<Int>, tag: String, onOk: (List<MessageRecipient>?) -> Unit, onErr: ((Throwable) -> Unit)?
) = send(tag, onErr, onOk) { patch(MemberQuery.Fid.MessageRecipients(messageRecipientId = ids)) }

/**
 * POSTs a MessageArchive under the signed-in member's messages, and onOk gets the saved archive.
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.postArchive(
    archive: MessageArchive, tag: String, onOk: (MessageArchive?) -> Unit, onErr: ((Throwable) -> Unit)?
) = send(tag, onErr, onOk) { post(MemberQuery.Fid.Messages.Archive()) { setBody(archive) } }

/** onErr first: the reaction, or null with no callback on failure. */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.addOutingReaction(
    reaction: OutingReaction, tag: String, onOk: (OutingReaction?) -> Unit, onErr: ((Throwable) -> Unit)? = null
) = send(tag, onErr, onOk) { post(MemberQuery.Fid.Outings.Reactions()) { setBody(reaction) } }

/** The signed-in member's reactions to outings, of the given types (FAV: the favourites), with their outings. */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getOutingReactions(
    types: List<Int>, tag: String, onOk: (List<OutingReaction>?) -> Unit
) = send(tag, null, onOk) { get(MemberQuery.Fid.Outings.Reactions(type = types)) }

/** The signed-in member's reactions to the outing, of the given types. */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getReactions(
    outing: Outing, types: List<Int>, tag: String, onOk: (List<OutingReaction>?) -> Unit
) {
    // An outing without an id throws inside call's lambda. It is caught and logged like a failed
    // request, and with no onErr it ends in onOk(null).
    val verbs = verbs()
    call(tag, null, { onOk(null) }) { fetchReactions(verbs, it, OutingQuery.Id.Fid.Reactions(OutingQuery.Id.Fid(outing(outing.id!!)), types), onOk) }
}

/** Removes the signed-in member's reactions to the outing: all, or those of the reaction's type. */
@ApiClientManager.ClientTag
suspend fun ApiClientManager.ClientFactory.deleteOutingReaction(
    outingId: Int, tag: String, onOk: (List<OutingReaction>?) -> Unit, onErr: ((Throwable) -> Unit)?,
    types: List<Int>? = null
) {
    // Uses the same helper as getReactions. What differs is the verbs, read from this function,
    // and the optional types list, which stays null unless given.
    val verbs = verbs()
    call(tag, onErr, { onOk(null) }) { fetchReactions(verbs, it, OutingQuery.Id.Fid.Reactions(OutingQuery.Id.Fid(outing(outingId)), types), onOk) }
}

/** Removes the reaction; onOk gets it back. */
suspend fun ApiClientManager.ClientFactory.delete(
    reaction: OutingReaction, tag: String, onOk: (OutingReaction) -> Unit, onErr: ((Throwable) -> Unit)?
) = deleteOutingReaction(reaction.outing!!.id!!, tag, { it?.firstOrNull()?.let(onOk) }, onErr, listOfNotNull(reaction.reaction?.id))

// endregion
// region Outings

@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getOutings(
    states: List<Outing.State>, lat: Double, lon: Double, distance: Int, daysBefore: Int, daysAfter: Int,
    themeIds: List<Int>?, date: String?, from: Int, size: Int, tag: String, onOk: (List<Outing>?) -> Unit
) = send(tag, null, onOk) {
    get(OutingQuery(states, lat, lon, distance, daysBefore, daysAfter, themeIds, date, from, size))
}

/**
 * Gets one outing by id. There is no onErr, so failures end in onOk(null).
 */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getOuting(id: Int, tag: String, onOk: (Outing?) -> Unit) =
    send(tag, null, onOk) { get(outing(id)) }

/** Creates the outing (POST /outings); onOk gets it as the server keeps it, with its id. */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.createOuting(
    outing: Outing, tag: String, onOk: (Outing?) -> Unit, onErr: ((Throwable) -> Unit)?
) {
    // The resource is the root OutingQuery with defaults, and the outing is the body. The verbs
    // are read before call, as in postRelation.
    val verbs = verbs()
    call(tag, onErr, { onOk(null) }) { sendOutingRequest(verbs, Ref.ObjectRef(), Ref.ObjectRef(), it, OutingQuery(), onOk, outing) }
}

/**
 * PUT to the outing's id. An outing without an id throws inside call's lambda and is logged.
 */
@ApiClientManager.CacheableRequest
suspend fun ApiClientManager.ClientFactory.updateOuting(
    outing: Outing, tag: String, onOk: (Outing?) -> Unit, onErr: ((Throwable) -> Unit)?
) = send(tag, onErr, onOk) { put(OutingQuery.Id(outingId = outing.id!!)) { setBody(outing) } }

/**
 * DELETE on the outing. onSucceeded gets Unit on success, or null after a failure when onFailed is
 * absent.
 */
@ApiClientManager.ClientTag
suspend fun ApiClientManager.ClientFactory.deleteOuting(
    outing: Outing, tag: String, onSucceeded: (Unit?) -> Unit, onFailed: ((Throwable) -> Unit)? = null
) = send(tag, onFailed, onSucceeded) { delete(outing(outing.id!!)) }

/**
 * PATCHes an OutingPatchCancel body onto the outing by id, and onOk gets the outing as the server
 * returns it.
 */
@ApiClientManager.NetworkRequired
suspend fun ApiClientManager.ClientFactory.cancelOuting(
    id: Int, patch: OutingPatchCancel, tag: String, onOk: (Outing?) -> Unit, onErr: ((Throwable) -> Unit)?
) = send(tag, onErr, onOk) { patch(outing(id)) { setBody(patch) } }

/**
 * Cancels with a default OutingPatchCancel and no error callback. The outing needs an id:
 * outing.id!! runs before call, so a null id throws to the caller and doesn't pass through
 * ErrorLogger.
 */
suspend fun ApiClientManager.ClientFactory.cancelOuting(outing: Outing, tag: String, onOk: (Outing?) -> Unit) =
    cancelOuting(outing.id!!, OutingPatchCancel(), tag, onOk, null)

/**
 * POSTs the report under the outing's Report resource, and onOk gets the saved report.
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.reportOuting(
    id: Int, report: Reported, tag: String, onOk: (Reported?) -> Unit, onErr: ((Throwable) -> Unit)?
) = send(tag, onErr, onOk) { post(OutingQuery.Id.Report(outing(id))) { setBody(report) } }

/**
 * The outing goes in the body and the optional prompt on the AiDescription resource. onResult gets
 * the server's AIResponse, or null after a failure without onError.
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.requestAiDescription(
    outing: Outing, prompt: String?, tag: String, onResult: (AIResponse?) -> Unit, onError: ((Throwable) -> Unit)?
) = send(tag, onError, onResult) { post(OutingQuery.AiDescription(prompt = prompt)) { setBody(outing) } }

/**
 * Gets the outing's OutingFollow through outingFollowRequest. The verbs are read before call, as
 * in postRelation.
 */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getOutingFollow(
    outing: Outing, tag: String, onErr: ((Throwable) -> Unit)?, onOk: (OutingFollow?) -> Unit
) {
    val verbs = verbs()
    call(tag, onErr, { onOk(null) }) {
        // outing.id!! runs inside call's lambda, so a missing id is logged, and without onErr it
        // ends in onOk(null).
        outingFollowRequest(verbs, Ref.ObjectRef(), Ref.ObjectRef(), it, OutingQuery.Id.OutingFollow2(outing(outing.id!!)), onOk)
    }
}

/**
 * Sends the follow through HttpAnnotatedRequest, which is built and then invoked straight away.
 */
@ApiClientManager.CacheableRequest
suspend fun ApiClientManager.ClientFactory.updateOutingFollow(
    outing: Outing, follow: OutingFollow, tag: String, onErr: ((Throwable) -> Unit)?, onOk: (OutingFollow?) -> Unit
) {
    val verbs = verbs()
    call(tag, onErr, { onOk(null) }) {
        // HttpAnnotatedRequest hands its result to a callback that casts it to OutingFollow?. A
        // value of another type would throw inside call and be handed to ErrorLogger.
        HttpAnnotatedRequest(verbs, Ref.ObjectRef(), Ref.ObjectRef(), it, OutingQuery.Id.OutingFollows(outing(outing.id!!)),
            { f -> onOk(f as OutingFollow?) }, follow)()
    }
}

// endregion
// region Subscriptions

@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.fetchSubscriptions(
    outing: Outing, tag: String, onOk: (List<Subscription>?) -> Unit
) = send(tag, null, onOk) { get(OutingQuery.Id.Subscriptions(outing(outing.id!!))) }

/**
 * Subscribes to the outing with this id. onErr defaults to null, so a failure then gives
 * onOk(null).
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.createSubscription(
    outingId: Int, subscription: Subscription, tag: String,
    onOk: (Subscription?) -> Unit, onErr: ((Throwable) -> Unit)? = null
) = send(tag, onErr, onOk) { post(OutingQuery.Id.Subscriptions(outing(outingId))) { setBody(subscription) } }

/** validate: the outing's creator sets the member's presence (the subscription's state). */
@ApiClientManager.CacheableRequest
suspend fun ApiClientManager.ClientFactory.updateSubscription(
    subId: Int, outingId: Int, validate: Boolean, subscription: Subscription, tag: String,
    onSuccess: (Subscription?) -> Unit, onError: ((Throwable) -> Unit)?
) = send(tag, onError, onSuccess) {
    // validate.takeIf { it } turns false into null: true is sent as true, and false is passed as
    // null.
    put(OutingQuery.Id.Subscriptions.SubId(OutingQuery.Id.Subscriptions(outing(outingId)), subId, validate.takeIf { it })) {
        setBody(subscription)
    }
}

/**
 * Both ids are read with !! before call runs, so a subscription or outing without an id throws to
 * the caller. validate is always false on this path.
 */
suspend fun ApiClientManager.ClientFactory.updateSubscription(
    outing: Outing, subscription: Subscription, tag: String,
    onOk: (Subscription?) -> Unit, onErr: ((Throwable) -> Unit)? = null
) = updateSubscription(subscription.id!!, outing.id!!, false, subscription, tag, onOk, onErr)

/**
 * DELETE on the subscription id under the outing's Subscriptions, and onOk gets Unit.
 */
@ApiClientManager.ClientTag
suspend fun ApiClientManager.ClientFactory.deleteSubscription(
    subId: Int, outingId: Int, tag: String, onOk: (Unit?) -> Unit, onErr: ((Throwable) -> Unit)? = null
) = send(tag, onErr, onOk) { delete(OutingQuery.Id.Subscriptions.SubId(OutingQuery.Id.Subscriptions(outing(outingId)), subId)) }

// endregion
// region Comments

@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.loadDraftComments(
    outing: Outing, order: BasePojo.Order, from: Int, size: Int, tag: String,
    onLoad: (List<Comment>?) -> Unit, onError: ((Throwable) -> Unit)? = null
) = send(tag, onError, onLoad) { get(OutingQuery.Id.Comments(outing(outing.id!!), order, from, size)) }

/** Posts the comment on the outing. */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.deleteDraft(
    outing: Outing, comment: Comment, tag: String, onSave: (Comment?) -> Unit, onError: ((Throwable) -> Unit)?
) {
    // verbs is read on the caller's thread before call switches to IO.
    val verbs = verbs()
    call(tag, onError, { onSave(null) }) {
        // CommentRequest gets the verbs, two fresh Ref holders, the client, the outing's Comments
        // resource, onSave and the comment.
        CommentRequest(verbs, Ref.ObjectRef(), Ref.ObjectRef(), it, OutingQuery.Id.Comments(outing(outing.id!!)), onSave, comment)
    }
}

/** Deletes the comment: the server keeps it, emptied. */
@ApiClientManager.ClientTag
suspend fun ApiClientManager.ClientFactory.proceedWithDeletion(
    outing: Outing, comment: Comment, tag: String, onSave: (Comment?) -> Unit, onError: ((Throwable) -> Unit)?
) {
    val verbs = verbs()
    // The CommentId resource needs both the outing id and the comment id. A missing one throws
    // inside this lambda and, without onError, ends in onSave(null).
    call(tag, onError, { onSave(null) }) { client ->
        val id = OutingQuery.Id.Comments.CommentId(OutingQuery.Id.Comments(outing(outing.id!!)), comment.id!!)
        // coroutineScope lets the request object start coroutines and waits for all of them before
        // call returns.
        coroutineScope { DraftDeleter.CommentRequestLambda(verbs, Ref.ObjectRef(), Ref.ObjectRef(), client, id, onSave, comment)(this) }
    }
}

// endregion
// region Pictures

@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getOutingPictures(
    outing: Outing, tag: String, onErr: ((Throwable) -> Unit)?, onOk: (List<OutingPicture>?) -> Unit
) = send(tag, onErr, onOk) { get(OutingQuery.Id.Pictures(outing(outing.id!!))) }

/** The latest pictures of outings near lat/lon. */
@ApiClientManager.ApiEndpoint
suspend fun ApiClientManager.ClientFactory.getOutingPictures(
    lat: Double, lon: Double, distance: Int, from: Int, size: Int, fragmentTag: String,
    fail: ((Throwable) -> Unit)?, success: (List<OutingPicture>?) -> Unit
) = send(fragmentTag, fail, success) {
    get(OutingQuery.Pictures(OutingQuery(lat = lat, lon = lon, distance = distance, firstResult = from, maxResults = size)))
}

/**
 * Passes the field name "picture", the file name picture.jpg, the bytes and the outing's pictures
 * path to uploadImage. onOk takes no value.
 */
@ApiClientManager.AuthRequired
suspend fun ApiClientManager.ClientFactory.sendOutingPicture(
    outing: Outing, bytes: ByteArray, tag: String, onOk: () -> Unit, onErr: ((Throwable) -> Unit)?
) = uploadImage("picture", "picture.jpg", bytes, "outings/${outing.id}/pictures", tag, onErr, onOk)

// endregion
