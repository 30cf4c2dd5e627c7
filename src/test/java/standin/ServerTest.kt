package standin

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.api.ApiClientManager
import app.network.request.submitMember
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.network.data.Member
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** What the screen tests against the server stand-in share: one server a class, the app pointed at it, a network with internet. */
abstract class ServerTest {
    companion object {
        private lateinit var server: Server
        @BeforeClass @JvmStatic fun start() {
            server = Server.start(0)
            System.setProperty("pellafen.server", "http://localhost:${server.port}")
            // RevenueCat, which the home and the outing screens set up, stays on this machine too
            com.revenuecat.purchases.Purchases.proxyURL = java.net.URL("http://localhost:9/")
        }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    protected val ctx: Context = RuntimeEnvironment.getApplication()

    init {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Granted at install, as the manifest asks (the purchases library checks it)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET)
    }

    /** A new account (name@example.org), signed in and verified. */
    protected fun signUp(name: String) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("$name@example.org", "password1")
        FirebaseAuth.getInstance().currentUser!!.run { sendEmailVerification(); reload() }
    }

    /** A new account with its member created on the server. */
    protected fun newMember(name: String): Member {
        signUp(name)
        return ok { done -> ApiClientManager.submitMember(Member(alias = name), "t", done) { throw it } }
    }

    protected fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        check(what()) { "timed out" }
    }

    protected fun <T> ok(block: suspend (ok: (T?) -> Unit) -> Unit): T {
        var result: T? = null
        CoroutineScope(Dispatchers.IO).launch { block { result = it } }
        until { result != null }
        return result!!
    }
}
