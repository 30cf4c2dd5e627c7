package com.pellafen.app.services

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.account.AuthentTest.Companion.online
import app.media.TokenPreferences.PrefsOnMobile
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.pellafen.app.activities.AuthentActivity
import java.io.File
import java.util.concurrent.TimeUnit
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageServiceTest {
    private fun push(deeplink: String?) = RemoteMessage.Builder("app").addData("title", "Sortie").addData("message", "Nouveau commentaire")
        .apply { deeplink?.let { addData("deeplink", it) } }.build()

    /** A push goes to the screens listening; the one showing its target takes it without a notification, else the tray shows it. */
    @Test
    fun pushesReachTheListeningScreenOrTheTray() {
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val received = mutableListOf<String?>()
        val screen = object : ChatNotificationListener {
            override fun onMessage(title: String, message: String, deeplink: String?) { received += deeplink }
            override fun chatTypeAndId() = Pair(ChatNotificationListener.ChatType.COMMENT, 12)
        }
        val service = Robolectric.buildService(PushMessageService::class.java).create().get()
        PushMessageService.addListener(screen)
        try {
            service.onMessageReceived(push("https://www.service.example/outings/12/comments"))
            assertEquals(listOf("https://www.service.example/outings/12/comments"), received)
            assertTrue(notifications.allNotifications.isEmpty())
        } finally {
            PushMessageService.removeListener(screen)
        }
        service.onMessageReceived(push(null))
        assertEquals("Sortie", notifications.allNotifications.single().extras.getString("android.title"))
    }

    /** Two notifications without a deeplink each open the app when tapped, one after the other. */
    @Test
    fun twoNotificationsOpenTheAppEach() {
        val app = RuntimeEnvironment.getApplication()
        PushMessageService.showNotification(app, "Sortie", null, "Premier", null)
        PushMessageService.showNotification(app, "Sortie", null, "Second", null)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        notifications.forEach { it.contentIntent.send() }
        assertEquals(2, notifications.size)
    }

    /**
     * The token goes to the server when onNewToken flagged it or when the last one went four days ago or more; a
     * recent one is not sent again. FCM can't fetch a token here: the device already holds one in FCM's own store.
     */
    @Test
    fun theTokenIsSentWhenFlaggedOrFourDaysOld() {
        online()
        val auth = FirebaseAuth.getInstance()
        auth.createUserWithEmailAndPassword("push${System.nanoTime()}@example.org", "password1")
        val app = RuntimeEnvironment.getApplication()
        val token = "device-token:" + "0123456789".repeat(15)
        // FCM stays bound to the application that first started it in this JVM; its store is read afresh from there.
        val fcm = FirebaseApp.getInstance().applicationContext
        FirebaseMessaging::class.java.getDeclaredMethod("clearStoreForTest").apply { isAccessible = true }.invoke(null)
        File(fcm.noBackupFilesDir.apply { mkdirs() }, "com.google.android.gms.appid-no-backup").createNewFile()
        fcm.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|000000000000|*",
            """{"token":"$token","appVersion":"1","timestamp":${System.currentTimeMillis()}}""").commit()
        val prefs = app.getSharedPreferences("com.oxymob.oxygen.NAME_PREFS", 0)
        fun sentAt(time: Long) = prefs.edit().putString("app.media.TokenPreferences.PrefsOnMobile", """{"lastTimeTokenWasSent":$time}""").commit()
        val activity = Robolectric.buildActivity(AuthentActivity::class.java).setup().get()
        fun sent() = PrefsOnMobile.readLastTimeTokenWasSent(app)
        // FCM's first answer waits behind its start-up work, which fails here after some seconds.
        fun waitFor(cond: () -> Boolean) {
            val end = System.currentTimeMillis() + 30_000
            while (!cond() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertTrue(cond())
        }
        val day = TimeUnit.DAYS.toMillis(1)
        val now = System.currentTimeMillis()

        sentAt(now - 3 * day)
        Robolectric.buildService(PushMessageService::class.java).create().get().onNewToken(token)
        assertTrue(PrefsOnMobile.readPushTokenNeeded(app))
        PushMessageService.registerTokenIfNeeded(activity)
        waitFor { sent() >= now }
        assertFalse(PrefsOnMobile.readPushTokenNeeded(app))

        sentAt(now - 4 * day)
        PushMessageService.registerTokenIfNeeded(activity)
        waitFor { sent() >= now }

        sentAt(now - 3 * day)
        PushMessageService.registerTokenIfNeeded(activity)
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(now - 3 * day, sent())
    }
}
