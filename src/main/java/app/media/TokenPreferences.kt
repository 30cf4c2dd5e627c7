package app.media

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.maps.model.LatLng
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.OutingTheme
import kotlinx.serialization.SerialName
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import java.util.Date
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Every instance reads and writes the single entry named by key, in one preferences file shared by
 * all instances.
 */
internal class TokenPreferences<T>(clazz: Class<T>, context: Context) {

    /* [Date] values are (de)serialized with [DateSerializer]. */
    val json: Json = Json {
        serializersModule = SerializersModule {
            contextual(Date::class, DateSerializer)
        }
    }
    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Classes with no canonical name, such as anonymous or local classes, all share DEFAULT_KEY.
     */
    val key: String = clazz.canonicalName ?: DEFAULT_KEY

    /**
     * Returns a flag specifying whether or not there is a value associated with the key provided to
     * this [TokenPreferences].
     */
    fun hasStoredValue(): Boolean {
        // A stored string that later fails to decode still counts as present here.
        return prefs.getString(key, null) != null
    }

    /**
     * A serializable latitude/longitude pair.
     *
     * The latitude is clamped to the range `-90.0..90.0` and the longitude is wrapped into the
     * range `-180.0` (inclusive) to `180.0` (exclusive).
     *
     * @param latitude Any [Double] value, clamped to the nearest valid latitude.
     * @param longitude Any [Double] value, wrapped to the equivalent longitude.
     */
    @Serializable
    @SerialName("com.pellafen.app.tools.StorageManager.LatLng")
    internal class SerializableLatLng(
        var latitude: Double,
        var longitude: Double = 0.0
    ) {
        init {
            // Kotlin % keeps the sign of the dividend, so 360.0 is added before the second %. For
            // example, 190.0 gives (10.0 + 360.0) % 360.0 - 180.0 = -170.0, 180.0 gives -180.0,
            // and -190.0 gives 170.0.
            this.longitude = when {
                (longitude >= -180.0 && longitude < 180.0) -> longitude
                else -> ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0
            }
            // For example, 100.0 becomes 90.0. NaN gets past both bounds unchanged.
            this.latitude = Math.max(-90.0, Math.min(90.0, latitude))
        }

        /**
         * Returns the equivalent [LatLng] for this [SerializableLatLng] object.
         */
        fun toLatLng(): LatLng {
            return LatLng(latitude, longitude)
        }

        override fun toString(): String {
            return "lat/lng: ($latitude,$longitude)"
        }
    }

    /**
     * The serial names are the JSON keys of entries already stored. With the default Json settings
     * an unknown key fails the whole decode, so renaming one makes existing entries unreadable.
     * Missing keys take the defaults below.
     */
    @Serializable
    @SerialName("com.pellafen.app.tools.StorageManager.PrefsOnMobile")
    internal class PrefsOnMobile(
        var isIntroShown: Boolean = false,
        @SerialName("isConnectedMemberHasChangedDuringSession")
        var isConnectedMemberHasChanged: Boolean = false,
        var countDownBeforePushToken: Int = 0,
        var isRefreshAllNeeded: Boolean = false,
        @SerialName("isPushTokenNeedToBeSent")
        private var isPushTokenNeeded: Boolean = false,
        var lastTimeTokenWasSent: Long = 0,
        var distance: Int = 0,
        var latLng: SerializableLatLng? = null,
        var outingThemes: List<OutingTheme>? = null,
        @SerialName("memberHasChanged")
        var member: Member? = null
    ) {
        companion object {

            /**
             * Returns false when nothing is stored, when the stored text is "null", or when
             * decoding fails. Decoding failures are reported.
             */
            fun readPushTokenNeeded(context: Context): Boolean {
                val storage = TokenPreferences(PrefsOnMobile::class.java, context)
                if (storage.hasStoredValue()) {
                    val stored = storage.prefs.getString(storage.key, null)?.let { serialized ->
                        try {
                            storage.json.decodeFromString<PrefsOnMobile?>(serialized)
                        } catch (serializationException: SerializationException) {
                            FirebaseCrashlytics.getInstance().recordException(serializationException)
                            null
                        }
                    }
                    if (stored != null) return stored.isPushTokenNeeded
                }
                return false
            }

            /**
             * Returns 0 under the same conditions in which readPushTokenNeeded returns false.
             */
            fun readLastTimeTokenWasSent(context: Context): Long {
                val storage = TokenPreferences(PrefsOnMobile::class.java, context)
                if (storage.hasStoredValue()) {
                    val stored = storage.prefs.getString(storage.key, null)?.let { serialized ->
                        try {
                            storage.json.decodeFromString<PrefsOnMobile?>(serialized)
                        } catch (serializationException: SerializationException) {
                            FirebaseCrashlytics.getInstance().recordException(serializationException)
                            null
                        }
                    }
                    if (stored != null) return stored.lastTimeTokenWasSent
                }
                return 0L
            }

            /**
             * Nothing is written when no entry exists or the entry fails to decode, so the new
             * flag is dropped rather than creating an entry.
             */
            fun writePushTokenNeeded(context: Context, isPushTokenNeeded: Boolean) {
                val storage = TokenPreferences(PrefsOnMobile::class.java, context)
                /* Only an already stored value is updated. */
                if (storage.hasStoredValue()) {
                    val stored = storage.prefs.getString(storage.key, null)?.let { serialized ->
                        try {
                            storage.json.decodeFromString<PrefsOnMobile?>(serialized)
                        } catch (serializationException: SerializationException) {
                            FirebaseCrashlytics.getInstance().recordException(serializationException)
                            null
                        }
                    }
                    if (stored != null) {
                        stored.isPushTokenNeeded = isPushTokenNeeded
                        /* Obtain an editor before creating the updated Json string. */
                        val edit = storage.prefs.edit()
                        // The default Json settings omit properties that equal their defaults, and
                        // decoding restores them.
                        val updatedString = storage.json.encodeToString(PrefsOnMobile.serializer(), stored)
                        /* Replace the existing string with the updated value. */
                        edit.putString(storage.key, updatedString)
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background.
                        edit.apply()
                    }
                }
            }

            /**
             * Follows the same rules as writePushTokenNeeded. All other fields are carried over
             * from the decoded value.
             */
            fun writeLastTimeTokenWasSent(context: Context, lastTimeTokenWasSent: Long) {
                val storage = TokenPreferences(PrefsOnMobile::class.java, context)
                /* Only an already stored value is updated. */
                if (storage.hasStoredValue()) {
                    val stored = storage.prefs.getString(storage.key, null)?.let { serialized ->
                        try {
                            storage.json.decodeFromString<PrefsOnMobile?>(serialized)
                        } catch (serializationException: SerializationException) {
                            FirebaseCrashlytics.getInstance().recordException(serializationException)
                            null
                        }
                    }
                    if (stored != null) {
                        stored.lastTimeTokenWasSent = lastTimeTokenWasSent
                        /* Obtain an editor before creating the updated Json string. */
                        val edit = storage.prefs.edit()
                        val updatedString = storage.json.encodeToString(PrefsOnMobile.serializer(), stored)
                        /* Replace the existing string with the updated value. */
                        edit.putString(storage.key, updatedString)
                        edit.apply()
                    }
                }
            }
        }
    }

    /**
     * What the app keeps of the signed-in user; hasGrantPermission is set once the notification
     * permission is granted.
     */
    @Serializable
    @SerialName("com.pellafen.app.tools.StorageManager.StoredUser")
    internal class StoredUser(var hasGrantPermission: Boolean = false)

    /**
     * The signed-in member's session: whether it is active, and the member as last saved.
     */
    @Serializable
    @SerialName("com.pellafen.app.tools.StorageManager.Token")
    internal class Token(var active: Boolean = false, var member: Member? = null)

    internal companion object {
        /**
         * Changing this file name leaves entries stored under the previous name unread.
         */
        private const val PREFS_NAME = "com.oxymob.oxygen.NAME_PREFS"
        private const val DEFAULT_KEY = "UnknownClass"
    }
}
