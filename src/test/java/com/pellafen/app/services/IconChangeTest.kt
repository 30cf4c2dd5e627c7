/*
 * Checks that unique work named daily_icon_change is already enqueued when the test starts, then
 * runs IconChangeWorker directly and reads which launcher alias the package manager reports as
 * enabled. The expected alias is computed from the current date, so the outcome depends on the
 * calendar: December expects the Christmas alias, October from the 25th on the Halloween one, and
 * any other day the default.
 */
package com.pellafen.app.services

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Looper
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IconChangeTest {
    /** The app schedules the daily work; the worker's run switches the launcher to the season's icon. */
    @Test
    fun theDailyWorkSwitchesTheLauncherIcon() {
        val app = RuntimeEnvironment.getApplication()
        val workManager = WorkManager.getInstance(app)
        // Exactly one entry must exist under that unique name before the test enqueues anything
        // itself.
        assertEquals(1, workManager.getWorkInfosForUniqueWork("daily_icon_change").get().size)

        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder<IconChangeWorker>(app).build().doWork())
        // The looper is flushed after doWork, so anything the worker posted to the main thread
        // runs before the states are read.
        shadowOf(Looper.getMainLooper()).idle()

        val now = Calendar.getInstance()
        val season = when {
            now.get(Calendar.MONTH) == Calendar.DECEMBER -> IconChangeReceiver.ALIAS_XMAS
            now.get(Calendar.MONTH) == Calendar.OCTOBER && now.get(Calendar.DAY_OF_MONTH) >= 25 -> IconChangeReceiver.ALIAS_HALLOWEEN
            else -> IconChangeReceiver.ALIAS_DEFAULT
        }
        // For each alias, being ENABLED must match being the season's alias, so exactly one alias
        // is enabled; in December, for instance, only ALIAS_XMAS may be.
        for (alias in listOf(IconChangeReceiver.ALIAS_DEFAULT, IconChangeReceiver.ALIAS_HALLOWEEN, IconChangeReceiver.ALIAS_XMAS)) {
            val state = app.packageManager.getComponentEnabledSetting(ComponentName(app, alias))
            assertTrue(alias, (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) == (alias == season))
        }
    }
}
