/*
 * Checks AlarmReceiver's follow-up alarm for a subscription. scheduleNotification must set one
 * alarm at a time derived from the outing's rendezvous, cancelNotification with the same
 * subscription must remove it, and passing the alarm's saved intent to onReceive must post a
 * notification titled with the outing. app and alarms are getters, so each read fetches the
 * current application and a new shadow of its AlarmManager.
 */
package com.pellafen.app.services

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Subscription
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * Wraps outing 7, titled Pique-nique at rdv, in a subscription with the given id; cancelling
     * uses a subscription with the same id and rendezvous as the one scheduled.
     */
    private fun subscription(id: Int, rdv: DateTime) = Subscription(outing = Outing(title = "Pique-nique", rdvDate = rdv.toDate()).apply { this.id = 7 }).apply { this.id = id }

    /** A late outing is followed up the next day at 13h, an earlier one the same evening at 21h; the alarm shows a notification. */
    @Test
    fun followUpIsScheduledCancelledAndShown() {
        val tomorrow = DateTime.now().plusDays(1)
        // A rendezvous at 18:30 tomorrow must trigger at 13:30 the day after, and one at 10:15 at
        // 21:15 the same day: the minutes stay and only the day and hour change.
        AlarmReceiver.scheduleNotification(app, subscription(1, tomorrow.withTime(18, 30, 0, 0)))
        assertEquals(tomorrow.plusDays(1).withTime(13, 30, 0, 0).millis, alarms.nextScheduledAlarm!!.triggerAtTime)
        AlarmReceiver.cancelNotification(app, subscription(1, tomorrow.withTime(18, 30, 0, 0)))
        assertTrue(alarms.scheduledAlarms.isEmpty())

        AlarmReceiver.scheduleNotification(app, subscription(2, tomorrow.withTime(10, 15, 0, 0)))
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals(tomorrow.withTime(21, 15, 0, 0).millis, alarm.triggerAtTime)
        // The alarm's PendingIntent keeps the intent it was built with, which is handed straight
        // to a new receiver so it shows the notification.
        AlarmReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertTrue(shown.extras.getString("android.title")!!.contains("Pique-nique"))
    }
}
