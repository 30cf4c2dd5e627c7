/*
 * Fetches the outing themes, and the parameters when a Firebase user is signed in, then stores
 * each list as JSON text under its own key in one private preferences file. The getters decode
 * that text back into lists, so a getter returns null while nothing is stored under its key.
 */
package app.api

import android.content.Context
import app.network.request.fetchOutingThemes
import app.network.request.getParameters
import com.google.firebase.auth.FirebaseAuth
import com.pellafen.app.network.data.OutingTheme
import com.pellafen.app.network.data.Parameter
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The outing themes and the signed-in member's parameters, fetched at start (SplashscreenActivity)
 * and kept in the app's preferences for the screens that read them.
 */
object ParameterRepository {
    private const val PREFS = "ParameterRepository"
    private const val THEMES = "outingThemes"
    private const val PARAMETERS = "parameters"
    /**
     * ignoreUnknownKeys lets decoding skip JSON fields that the data classes lack instead of
     * failing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun initialize(ctx: Context) {
        fetchOutingThemes(ApiClientManager, PREFS) { themes -> themes?.let { store(ctx, THEMES, json.encodeToString(it)) } }
        // Parameters are only fetched with a signed-in Firebase user; without one, whatever was
        // stored before stays as it was.
        if (FirebaseAuth.getInstance().currentUser != null) {
            ApiClientManager.getParameters(PREFS, { it?.let { p -> store(ctx, PARAMETERS, json.encodeToString(p)) } }, null)
        }
    }

    fun getOutingThemes(ctx: Context): List<OutingTheme>? =
        load(ctx, THEMES)?.let { json.decodeFromString<List<OutingTheme>>(it) }

    fun getLocalParameters(ctx: Context): List<Parameter>? =
        load(ctx, PARAMETERS)?.let { json.decodeFromString<List<Parameter>>(it) }

    private fun store(ctx: Context, key: String, value: String) =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply()

    /**
     * Null when nothing was ever stored under the key.
     */
    private fun load(ctx: Context, key: String) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)
}
