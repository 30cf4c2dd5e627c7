/*
 * Schedules or cancels one local follow-up notification per subscription, timed from its outing's
 * rendezvous date, and shows it when the alarm fires. Both public entry points go through
 * scheduleOrCancel, which works out the fire time and the title, content and deeplink. It then
 * passes them to setOrCancelAlarm, which packs them as extras into a broadcast PendingIntent aimed
 * at this receiver, using the subscription id as request code. When the alarm fires, onReceive
 * reads the same extras back and hands them to PushMessageService.showNotification.
 */
package com.pellafen.app.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pellafen.app.network.data.Subscription
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeFieldType
import app.media.AppRoutes.DeeplinkType

class AlarmReceiver: BroadcastReceiver() {
    companion object {
        private var idExtra = "notification-id"
        private var titleExtra = "NOTIFICATION_TITLE"
        private var contentExtra = "NOTIFICATION_CONTENT"
        private var deeplinkExtra = "NOTIFICATION_DEEPLINK"

        /**
         * Setting and reading extras must use the same keys, so these getters expose the private
         * key strings to other code that builds or reads these intents.
         */
        val idExtraKey: String
            get() = AlarmReceiver.idExtra

        val titleExtraKey: String
            get() = AlarmReceiver.titleExtra

        val contentExtraKey: String
            get() = AlarmReceiver.contentExtra

        val deeplinkExtraKey: String
            get() = AlarmReceiver.deeplinkExtra

        fun cancelNotification(context: Context, subscription: Subscription) {
            scheduleOrCancel(context, subscription, true)
        }

        /**
         * Needs a non-null outing, or the !! throws; a subscription with a null id does nothing.
         * Minutes carry over: a rendezvous at 18:30 has hour 18 > 16 and fires at 13:30 the next
         * day, one at 16:45 fires at 21:45 the same day.
         */
        fun scheduleOrCancel(context: Context, subscription: Subscription, cancel: Boolean) {
            val outing = subscription.outing!!
            val rdvDate = DateTime(
                outing.rdvDate
            )
            // Late outings are followed up the next day at 13h, the others the same evening at 21h
            val scheduleTime =
                if (rdvDate.hourOfDay > 16) rdvDate.plusDays(
                    1
                ).withHourOfDay(13) else rdvDate.withField(DateTimeFieldType.hourOfDay(), 21)

            // This check also runs when cancelling, so a cancel whose follow-up time has already
            // passed returns without touching the alarm.
            if (scheduleTime.isBeforeNow) return //past time

            // The subscription id becomes the PendingIntent request code, so a later cancel
            // rebuilds the same PendingIntent and matches this alarm.
            subscription.id?.let {
                val id = it
                val title = String.format(
                    Locale.getDefault(),
                    "#UnSuperMoment ! Comment s’est passée la sortie %s ? \uD83C\uDF1E",
                    subscription.outing!!.title
                )
                val content = String.format(
                    Locale.getDefault(),
                    "Si tu as envie de remercier les participants et si tu veux partager les photos prises lors de la sortie, c'est par ici !"
                )
                val deeplink = String.format(Locale.getDefault(), DeeplinkType.OutingDetails.pathFormat, outing.id)
                return AlarmReceiver.setOrCancelAlarm(
                    context,
                    id,
                    title,
                    content,
                    deeplink,
                    scheduleTime.toDate(),
                    cancel
                )
            }
        }

        fun scheduleNotification(context: Context, subscription: Subscription) {
            scheduleOrCancel(context, subscription, false)
        }

        /**
         * Intent matching ignores extras, so the request code id alone tells alarms apart.
         * FLAG_UPDATE_CURRENT makes a reschedule with the same id overwrite the stored title,
         * content and deeplink instead of keeping the old ones.
         */
        fun setOrCancelAlarm(
            context: Context,
            id: Int,
            title: String?,
            content: String?,
            deeplink: String?,
            date: Date,
            cancel: Boolean
        ) {
            val notificationIntent = Intent(context, AlarmReceiver::class.java)
            notificationIntent.putExtra(idExtraKey, id)
            notificationIntent.putExtra(titleExtraKey, title)
            notificationIntent.putExtra(contentExtraKey, content)
            notificationIntent.putExtra(deeplinkExtraKey, deeplink)
            val pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or  PendingIntent.FLAG_IMMUTABLE)
            val alarmManager =  context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            if (cancel) {
                // Cancels the PendingIntent itself and removes any alarm registered with it.
                pendingIntent.cancel()
                alarmManager.cancel(pendingIntent)
            } else {
                // RTC uses wall-clock time and does not wake the device, and set is inexact, so
                // delivery can come later than the computed date.
                alarmManager[AlarmManager.RTC, date.time] = pendingIntent
            }
        }
    }

    /**
     * The notification id is picked inside showNotification, and no large image is passed for
     * these reminders.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getIntExtra(idExtra, 0)
        val title = intent.getStringExtra(titleExtra)
        val content = intent.getStringExtra(contentExtra)
        val deeplink = intent.getStringExtra(deeplinkExtra)

        PushMessageService.showNotification(context, title, null, content, deeplink)
    }
}
