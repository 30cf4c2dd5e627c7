package com.pellafen.app.services

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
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

    /** J24: a push goes to the screens listening; the one showing its target takes it without a notification, else the tray shows it. */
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
}
