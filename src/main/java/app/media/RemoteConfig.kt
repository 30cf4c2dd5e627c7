package app.media

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The remote settings (Firebase Remote Config, defaults in res/xml/remote_config_defaults.xml).
 */
object RemoteConfig {
    fun getInt(key: String): Int = FirebaseRemoteConfig.getInstance().getLong(key).toInt()

    fun getConfigString(key: String): String = FirebaseRemoteConfig.getInstance().getString(key)
}
