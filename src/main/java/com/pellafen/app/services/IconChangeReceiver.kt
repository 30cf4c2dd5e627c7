/*
 * Picks one launcher alias from today's date and makes it the only enabled one of the three, so
 * the launcher shows that alias's icon. register and unregister attach and detach this same
 * instance on the app-local broadcast manager, so it hears ACTION_CHANGE_ICON only between those
 * calls and only from senders in the same process.
 */
package com.pellafen.app.services

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Calendar

/**
 * On the local broadcast com.pellafen.app.ACTION_CHANGE_ICON (the daily IconChangeWorker, the
 * splash), enables the launcher alias of the season and disables the two others: Halloween from
 * October 25 to 31, Christmas from December 1 to 31, the default icon the rest of the year.
 */
class IconChangeReceiver : BroadcastReceiver() {

    fun register(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter(ACTION_CHANGE_ICON))
    }

    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Calendar.getInstance uses the device's default time zone, so the switch follows the
        // local date; for example October 24 gives the default alias and October 25 gives
        // Halloween.
        val now = Calendar.getInstance()
        val day = now.get(Calendar.DAY_OF_MONTH)
        val alias = when (now.get(Calendar.MONTH)) {
            Calendar.OCTOBER -> if (day >= 25) ALIAS_HALLOWEEN else ALIAS_DEFAULT
            Calendar.DECEMBER -> ALIAS_XMAS
            else -> ALIAS_DEFAULT
        }
        val pm = context.packageManager
        for (name in listOf(ALIAS_DEFAULT, ALIAS_HALLOWEEN, ALIAS_XMAS)) {
            val state = if (name == alias) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            val component = ComponentName(context.packageName, name)
            // Writing only when the state differs skips a package-manager change on repeated
            // broadcasts, yet each alias still ends enabled or disabled whatever it was before.
            if (pm.getComponentEnabledSetting(component) != state) {
                // DONT_KILL_APP keeps the running process alive while the launcher component
                // changes.
                pm.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP)
            }
        }
    }

    companion object {
        const val ACTION_CHANGE_ICON = "com.pellafen.app.ACTION_CHANGE_ICON"
        const val ALIAS_DEFAULT = "com.pellafen.app.activities.LauncherDefault"
        const val ALIAS_HALLOWEEN = "com.pellafen.app.activities.LauncherHalloween"
        const val ALIAS_XMAS = "com.pellafen.app.activities.LauncherXmas"
    }
}
