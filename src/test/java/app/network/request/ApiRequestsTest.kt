/*
 * Exercises each family of request functions against a real Server started once for the class,
 * plus the client's failure paths. Each request is run through call, which launches it on
 * Dispatchers.IO and turns the Robolectric main looper until its ok or err callback fires; ok
 * unwraps the result and status pulls the HTTP code out of a 4xx failure. The member helper signs
 * in as a new Firebase user before creating the member, so each request runs as whoever was
 * created or signed in last. Every test builds its own members and outings, and the errors test
 * briefly redirects the client to another server through the pellafen.server property.
 */
package app.network.request

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.api.ApiClientManager
import app.api.GeoNameService
import app.api.IsoDate
import app.api.MemberIdFormatter
import app.api.OutingPictureUrlFormatter
import app.api.ParameterRepository
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.network.data.Award
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Comment
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberAward
import com.pellafen.app.network.data.Message
import com.pellafen.app.network.data.MessageArchive
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.OutingFollow
import com.pellafen.app.network.data.OutingPatchCancel
import com.pellafen.app.network.data.OutingPicture
import com.pellafen.app.network.data.OutingReaction
import com.pellafen.app.network.data.Parameter
import com.pellafen.app.network.data.Reaction
import com.pellafen.app.network.data.Reported
import com.pellafen.app.network.data.Subscription
import com.pellafen.app.network.data.geo.PostalCodes
import com.sun.net.httpserver.HttpServer
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import coil3.request.Options
import java.io.FileNotFoundException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.UnknownHostException
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.Server

/** The request functions against the server stand-in, one round trip per family, and the client's error paths. */
@RunWith(RobolectricTestRunner::class)
class ApiRequestsTest {
    companion object {
        private lateinit var server: Server

        @BeforeClass @JvmStatic fun start() {
            server = Server.start(0)
            // The client finds its server through this property; errors() swaps it and restores it
            // the same way.
            System.setProperty("pellafen.server", "http://localhost:${server.port}")
        }

        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val api = ApiClientManager

    /** The device's network, with or without internet. */
    private fun network(internet: Boolean) {
        // Robolectric's shadows replace the active network's capabilities; without
        // NET_CAPABILITY_INTERNET, a request fails as shown in errors().
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * JUnit builds a new instance for each test method, so every test starts with internet, even
     * after errors() turned it off.
     */
    init {
        network(true)
    }

    /** Runs a request function off the main thread, the main looper turning, until a callback has run. */
    private fun <T> call(block: suspend (ok: (T?) -> Unit, err: (Throwable) -> Unit) -> Unit): Result<T?> {
        // Stays null until one of the two callbacks runs; the first callback to run decides
        // whether the result is success or failure.
        var result: Result<T?>? = null
        CoroutineScope(Dispatchers.IO).launch { block({ result = Result.success(it) }, { result = Result.failure(it) }) }
        val end = System.currentTimeMillis() + 40_000
        // Idles the main looper every 5 ms so that callbacks posted to the main thread get to run;
        // the wait gives up after 40 s.
        while (result == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        // A timeout surfaces as an IllegalStateException ("no callback") rather than as a hang.
        return result ?: error("no callback")
    }

    /**
     * getOrThrow rethrows a failure, and !! rejects a null success, so a deleted resource has to
     * be checked through call instead (getMember after deletion).
     */
    private fun <T> ok(block: suspend (ok: (T?) -> Unit, err: (Throwable) -> Unit) -> Unit): T = call(block).getOrThrow()!!

    /**
     * Ktor raises ClientRequestException only for 4xx responses; any other failure, and any
     * success, gives null here.
     */
    private fun status(r: Result<*>) = ((r.exceptionOrNull() as? ClientRequestException)?.response?.status?.value)

    /** Signs in as a new member of that e-mail. */
    private fun member(email: String, lat: Double = 48.86, lon: Double = 2.34): Member {
        // Creating the user also signs it in; the verification mail and the reload come before
        // submitMember creates the member.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1")
        FirebaseAuth.getInstance().currentUser!!.run { sendEmailVerification(); reload() }
        return ok { ok, err -> api.submitMember(Member(alias = email.substringBefore("@"), lat = lat, lon = lon), "t", ok, err) }
    }

    private fun signIn(m: Member) = FirebaseAuth.getInstance().signInWithEmailAndPassword("${m.alias}@example.org", "password1")

    /**
     * Posts through the raw Ktor resources client with an OutingQuery resource; any exception,
     * including a 4xx, goes to err.
     */
    private fun outing(title: String, maxSubscriptions: Int = 0, lat: Double = 48.85, lon: Double = 2.35): Outing = ok { ok, err ->
        try {
            ok(api.clientManager.getClient("t").post(OutingQuery()) {
                // The meeting date is 86_400_000 ms, one day, ahead; maxSubscriptions is 0 unless
                // given.
                setBody(Outing(title = title, state = Outing.State.PUBLISHED, rdvDate = Date(System.currentTimeMillis() + 86_400_000),
                    latitude = lat, longitude = lon, maxSubscriptions = maxSubscriptions, locationName = "Bastille"))
            }.body<Outing>())
        } catch (e: Exception) { err(e) }
    }

    @Test fun members() {
        val alice = member("alice@example.org", 50.63, 3.06)
        // Alice is still signed in, so a second member for the same account is refused with 409.
        assertEquals(409, status(call<Member> { ok, err -> api.submitMember(Member(alias = "again"), "t", ok, err) }))
        val updated = ok<Member> { ok, err -> api.sendMember(alice.id!!, alice.apply { firstName = "Alice" }, "t", ok, err) }
        assertEquals("Alice", ok<Member> { ok, _ -> api.getMember(alice.id!!, "t", ok) }.firstName)
        assertEquals(updated.id, alice.id)
        val bob = member("bob@example.org", 45.76, 4.83)
        // Searched at Alice's own coordinates; Bob, created at other coordinates, does not appear.
        val near = ok<List<Member>> { ok, _ ->
            api.getMembers(50.63, 3.06, BasePojo.OrderBy.alias, BasePojo.Order.ASC, listOf(Member.Status.ACTIVE), 50, 0, 30, fragmentTag = "t", onOk = ok)
        }
        assertEquals(listOf("alice"), near.map { it.alias })

        // Avatar: uploaded, served where MemberIdFormatter points coil3, deleted
        val bytes = byteArrayOf(1, 2, 3, 4)
        ok<Unit> { ok, err -> api.uploadMemberPicture(bob.id!!, bytes, "t", { ok(Unit) }, err) }
        // The URL that coil3 would load for Bob's avatar serves the exact bytes just uploaded.
        val url = MemberIdFormatter().map(bob, Options(ctx))
        assertArrayEquals(bytes, URL(url).readBytes())
        ok<Unit> { ok, err -> api.performRequest(bob.id!!, "t", ok, err) }
        // After performRequest the same URL answers with an error, which URL.readBytes raises as
        // FileNotFoundException.
        assertTrue(runCatching { URL(url).readBytes() }.exceptionOrNull() is FileNotFoundException)

        // Report, awards (a second one is refused: 424), parameters
        assertEquals(Reported.ReportType.RUDE, ok<Reported> { ok, err ->
            api.postMemberReported(alice.id!!, Reported(reportType = Reported.ReportType.RUDE), "t", ok, err) }.reportType)
        val award = Award(18, "early")
        ok<Unit> { ok, _ -> api.postMemberAward(bob.id!!, award, "t") { ok(Unit) } }
        val rewards = MemberQuery.Id.Rewards(MemberQuery.Id(MemberQuery(), bob.id!!))
        // Builds the rewards resource path by hand and posts through send, so the 424 for the
        // second award arrives as a failure.
        assertEquals(424, status(call<MemberAward> { ok, err -> api.send("t", err, ok) { post(rewards) { setBody(award) } } }))
        // Only the first award is listed, so the refused post stored nothing.
        assertEquals(listOf("early"), ok<List<MemberAward>> { ok, _ -> api.loadMemberRewards(bob.id!!, "t", ok) }.map { it.award?.key })
        ok<Parameter> { ok, err -> api.patchParameter(Parameter("MESSAGE_INVITATION", "Venez !"), "t", ok, err) }
        assertEquals("Venez !", ok<Parameter> { ok, err -> api.fetchParameter("MESSAGE_INVITATION", "t", ok, err) }.paramValue)
        assertEquals(1, ok<List<Parameter>> { ok, err -> api.getParameters("t", ok, err) }.size)

        // The account is deleted
        ok<Unit> { ok, err -> api.sendRequest(bob.id!!, "t", ok, err) }
        // After sendRequest, getMember succeeds with null rather than failing.
        assertNull(call<Member> { ok, _ -> api.getMember(bob.id!!, "t", ok) }.getOrThrow())
    }

    @Test fun outings() {
        val carol = member("carol@example.org")
        val o = outing("Pique-nique", lat = 43.30, lon = 5.38)
        // The outing's creator is the member who was signed in when it was posted.
        assertEquals(carol.id, o.creator?.id)
        // A search near the outing's coordinates finds it, while the same search at the Lyon
        // coordinates returns nothing.
        val found = ok<List<Outing>> { ok, _ ->
            api.getOutings(listOf(Outing.State.PUBLISHED), 43.29, 5.37, 10, 0, 365, null, null, 0, 250, "t", ok)
        }
        assertEquals(listOf(o.id), found.map { it.id })
        assertTrue(ok<List<Outing>> { ok, _ ->
            api.getOutings(listOf(Outing.State.PUBLISHED), 45.76, 4.83, 10, 0, 365, null, null, 0, 250, "t", ok) }.isEmpty())
        assertEquals(Outing.State.CANCELLED, ok<Outing> { ok, err -> api.cancelOuting(o.id!!, OutingPatchCancel(), "t", ok, err) }.state)
        assertEquals(listOf(o.id), ok<List<Outing>> { ok, err ->
            api.fetchOutingsOfMember(carol.id!!, listOf(Outing.State.CANCELLED), BasePojo.OrderBy.rdvDate, "t", ok, err) }.map { it.id })
        // The first choice of the AI description starts with the outing's title.
        assertTrue(ok<com.pellafen.app.network.data.AIResponse> { ok, err -> api.requestAiDescription(o, null, "t", ok, err) }
            .choices.first().startsWith("Pique-nique"))
        ok<Reported> { ok, err -> api.reportOuting(o.id!!, Reported(reportType = Reported.ReportType.NOT_REAL), "t", ok, err) }
        // Only the creator deletes it
        member("dave@example.org")
        assertEquals(403, status(call<Unit> { ok, err -> api.deleteOuting(o, "t", ok, err) }))
        signIn(carol)
        ok<Unit> { ok, err -> api.deleteOuting(o, "t", ok, err) }
        assertNull(call<Outing> { ok, _ -> api.getOuting(o.id!!, "t", ok) }.getOrThrow())
    }

    @Test fun subscriptions() {
        val erin = member("erin@example.org")
        // Created by Erin with maxSubscriptions = 1; Frank is then created and signed in.
        val o = outing("Concert", maxSubscriptions = 1)
        val frank = member("frank@example.org")
        val sub = ok<Subscription> { ok, err -> api.createSubscription(o.id!!, Subscription(totalPersons = 1), "t", ok, err) }
        assertEquals(Subscription.State.OK, sub.state)
        assertEquals(409, status(call<Subscription> { ok, err -> api.createSubscription(o.id!!, Subscription(), "t", ok, err) }))
        // sub.apply mutates sub itself; asking for 2 persons on this outing is refused with 412.
        assertEquals(412, status(call<Subscription> { ok, err -> api.updateSubscription(o, sub.apply { totalPersons = 2 }, "t", ok, err) }))
        assertEquals(listOf(o.id), ok<List<Subscription>> { ok, _ ->
            api.getSubscriptionsForMember(frank.id!!, listOf(Subscription.State.OK), BasePojo.Order.ASC, 0, 2, IsoDate(Date()).toString(), 0, 15, "t", ok)
        }.map { it.outing?.id })
        signIn(erin)
        // Erin, signed in again, gets PENDING rather than OK for her own request.
        assertEquals(Subscription.State.PENDING,
            ok<Subscription> { ok, err -> api.createSubscription(o.id!!, Subscription(), "t", ok, err) }.state)
        // As the outing's creator, Erin sets Frank's subscription to NOT_OK.
        ok<Subscription> { ok, err -> api.updateSubscription(sub.id!!, o.id!!, true, Subscription(state = Subscription.State.NOT_OK), "t", ok, err) }
        assertEquals(listOf(Subscription.State.NOT_OK, Subscription.State.PENDING),
            ok<List<Subscription>> { ok, _ -> api.fetchSubscriptions(o, "t", ok) }.map { it.state })
        ok<Unit> { ok, err -> api.deleteSubscription(sub.id!!, o.id!!, "t", ok, err) }
        // Deleting Frank's subscription leaves only Erin's.
        assertEquals(1, ok<List<Subscription>> { ok, _ -> api.fetchSubscriptions(o, "t", ok) }.size)
    }

    @Test fun comments() {
        member("gina@example.org")
        val o = outing("Rando")
        // Despite its name, deleteDraft stores the comment: the next line lists it as the outing's
        // only comment.
        val c = ok<Comment> { ok, err -> api.deleteDraft(o, Comment(content = "Je viens !"), "t", ok, err) }
        assertEquals("Je viens !", ok<List<Comment>> { ok, err -> api.loadDraftComments(o, BasePojo.Order.DESC, 0, 1000, "t", ok, err) }.single().content)
        // proceedWithDeletion returns the comment with empty content, and commentsCount stays 1,
        // so the comment is blanked rather than removed.
        assertEquals("", ok<Comment> { ok, err -> api.proceedWithDeletion(o, c, "t", ok, err) }.content)
        assertEquals(1, ok<Outing> { ok, _ -> api.getOuting(o.id!!, "t", ok) }.commentsCount)
    }

    @Test fun messages() {
        // Ines is created last and stays signed in, so she sends both messages to Hugo.
        val hugo = member("hugo@example.org")
        val ines = member("ines@example.org")
        val sent = ok<Message> { ok, err -> api.postMessage(listOf(hugo.id!!), Message("Salut"), Message.Type.NEW_MESSAGE, "t", ok, err) }
        ok<Message> { ok, err -> api.postMessage(listOf(hugo.id!!), Message("Ça va ?"), Message.Type.NEW_MESSAGE, "t", ok, err) }
        signIn(hugo)
        // Hugo's message list holds only the later of Ines's two messages; this call takes err
        // before ok.
        assertEquals(listOf("Ça va ?"), ok<List<Message>> { ok, err -> api.getListMessages(BasePojo.Order.DESC, 0, 500, "t", err, ok) }.map { it.body })
        assertEquals(listOf("Salut", "Ça va ?"),
            ok<List<Message>> { ok, err -> api.listMessagesWithMember(ines.id!!, BasePojo.Order.ASC, 0, 50, "t", ok, err) }.map { it.body })
        // The recipient entry comes from the send response; patching it sets its dateRead.
        val recipient = sent.recipients!!.single()
        assertTrue(ok<List<com.pellafen.app.network.data.MessageRecipient>> { ok, err ->
            api.patchMessageRecipients(listOf(recipient.id!!), "t", ok, err) }.single().dateRead != null)
        // Archiving the conversation with Ines leaves Hugo's message list empty.
        ok<MessageArchive> { ok, err -> api.postArchive(MessageArchive(null, ines), "t", ok, err) }
        assertTrue(ok<List<Message>> { ok, err -> api.getListMessages(BasePojo.Order.DESC, 0, 500, "t", err, ok) }.isEmpty())
    }

    @Test fun reactionsAndFollows() {
        member("jade@example.org")
        val o = outing("Expo")
        val fav = OutingReaction(reaction = Reaction().apply { id = 0 }, outing = o)
        ok<OutingReaction> { ok, err -> api.addOutingReaction(fav, "t", ok, err) }
        // Adding the same reaction to the same outing again is refused with 409.
        assertEquals(409, status(call<OutingReaction> { ok, err -> api.addOutingReaction(fav, "t", ok, err) }))
        assertEquals(1, ok<List<OutingReaction>> { ok, _ -> api.getReactions(o, listOf(0), "t", ok) }.size)
        ok<OutingReaction> { ok, err -> api.delete(fav, "t", ok, err) }
        assertTrue(ok<List<OutingReaction>> { ok, _ -> api.getReactions(o, listOf(0), "t", ok) }.isEmpty())
        // Before any update, getOutingFollow returns an unpinned follow; these calls take err
        // before ok.
        assertEquals(false, ok<OutingFollow> { ok, err -> api.getOutingFollow(o, "t", err, ok) }.pinned)
        ok<OutingFollow> { ok, err -> api.updateOutingFollow(o, OutingFollow(pinned = true), "t", err, ok) }
        assertEquals(true, ok<OutingFollow> { ok, err -> api.getOutingFollow(o, "t", err, ok) }.pinned)
    }

    @Test fun pictures() {
        member("kim@example.org")
        val o = outing("Atelier")
        val bytes = byteArrayOf(9, 8, 7)
        ok<Unit> { ok, err -> api.sendOutingPicture(o, bytes, "t", { ok(Unit) }, err) }
        val picture = ok<List<OutingPicture>> { ok, err -> api.getOutingPictures(o, "t", err, ok) }.single()
        // The picture's URL from OutingPictureUrlFormatter and the outing's URL from
        // OutingUrlFormatter both serve the uploaded bytes.
        assertArrayEquals(bytes, URL(OutingPictureUrlFormatter(200).map(picture, Options(ctx))).readBytes())
        assertArrayEquals(bytes, URL(app.api.OutingUrlFormatter(100).map(o, Options(ctx))).readBytes())
        assertEquals(listOf(picture.id), ok<List<OutingPicture>> { ok, err ->
            api.getOutingPictures(48.86, 2.34, 10, 0, 150, "t", err, ok) }.map { it.id })
        ok<Unit> { ok, err -> api.deleteRequest(picture.url!!, err) { ok(Unit) } }
        assertTrue(ok<List<OutingPicture>> { ok, err -> api.getOutingPictures(o, "t", err, ok) }.isEmpty())
    }

    @Test fun themesParametersAndPostalCodes() {
        member("lea@example.org")
        ok<Parameter> { ok, err -> api.patchParameter(Parameter("CGU_ACCEPTED_VERSION", "3"), "t", ok, err) }
        // Wrapped in ok so that initialize runs off the main thread while call turns the looper.
        ok<Unit> { ok, _ -> ParameterRepository.initialize(ctx); ok(Unit) }
        assertTrue(ParameterRepository.getOutingThemes(ctx)!!.any { it.name == "Sport" })
        // The local parameters hold the value patched just before, "3".
        assertEquals("3", ParameterRepository.getLocalParameters(ctx)!!.single().paramValue)
        assertEquals(listOf("Lyon 07"), ok<PostalCodes> { ok, err -> GeoNameService.searchByName("FR", "69007", ok, err) }.postalCodes!!.map { it.placeName })
        assertEquals(listOf("Paris 11", "Vincennes", "Paris 01"),
            ok<PostalCodes> { ok, err -> GeoNameService.searchByRadius(48.855, 2.39, ok, err) }.postalCodes!!.map { it.placeName }.take(3))
    }

    @Test fun errors() {
        // With nobody signed in, the server answers 401.
        FirebaseAuth.getInstance().signOut()
        assertEquals(401, status(call<List<Parameter>> { ok, err -> api.getParameters("t", ok, err) }))
        network(false)
        // Without internet capability, the request fails with UnknownHostException instead of
        // reaching the server.
        assertTrue(call<List<Parameter>> { ok, err -> api.getParameters("t", ok, err) }.exceptionOrNull() is UnknownHostException)
        network(true)
        // A 5xx is retried: two 503 answers, then the list
        var attempts = 0
        // A throwaway loopback server on a free port: attempts counts every request it receives.
        val flaky = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") {
                // The first two requests get 503 with no body (length -1); the third gets the
                // two-byte JSON body "[]".
                if (++attempts < 3) it.sendResponseHeaders(503, -1)
                else { it.responseHeaders.add("Content-Type", "application/json"); it.sendResponseHeaders(200, 2); it.responseBody.write("[]".toByteArray()) }
                it.close()
            }
            start()
        }
        System.setProperty("pellafen.server", "http://localhost:${flaky.address.port}")
        try {
            assertTrue(ok<List<Parameter>> { ok, err -> api.getParameters("t", ok, err) }.isEmpty())
            // Three attempts means that the client retried the 5xx twice before it delivered the
            // empty list.
            assertEquals(3, attempts)
        } finally {
            flaky.stop(0)
            // Restored in finally, so a failed assertion still leaves later tests in this class on
            // the shared server.
            System.setProperty("pellafen.server", "http://localhost:${server.port}")
        }
    }
}
