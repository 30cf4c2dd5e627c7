/*
 * Receives Firebase Cloud Messaging pushes, decides whether to show a system notification, and
 * keeps the device's push token registered with the backend. Data messages go through
 * dispatchToListeners, which tells every registered ChatNotificationListener and skips the system
 * notification when one of them already shows the chat the deeplink points to. Otherwise
 * showPushNotification loads a member avatar or outing picture and then calls showNotification.
 * Token handling is split in two: onNewToken only sets a preference flag, and
 * registerTokenIfNeeded, called with an Activity, fetches the token and posts it, clearing the
 * flag on success.
 */
package com.pellafen.app.services

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.text.TextUtils
import app.api.ApiClientManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pellafen.app.R
import com.pellafen.app.activities.SplashscreenActivity
import com.pellafen.app.services.ChatNotificationListener.ChatType
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import coil3.Image
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import coil3.target.Target
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.CopyOnWriteArrayList
import app.media.TokenPreferences.PrefsOnMobile
import app.network.request.postPushToken

class PushMessageService : FirebaseMessagingService() {
    companion object {
        /**
         * Listeners are added and removed from UI code while dispatch runs on the messaging
         * thread. Iteration works on a snapshot, so there is no ConcurrentModificationException,
         * and a listener removed mid-dispatch can still get the current message.
         */
        private val listeners = CopyOnWriteArrayList<ChatNotificationListener>()

        @JvmStatic
        fun addListener(listener: ChatNotificationListener) {
            listeners.add(listener)
        }

        @JvmStatic
        fun removeListener(listener: ChatNotificationListener) {
            listeners.remove(listener)
        }

        /**
         * The "default" id must match the id given to NotificationCompat.Builder. Creating a
         * channel that already exists updates only its name and description and keeps the user's
         * own settings, so calling this before every notification is harmless.
         */
        fun createNotificationChannel(context: Context) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = "Channel description"
            channel.enableLights(true)
            channel.lightColor = ContextCompat.getColor(context, R.color.colorPrimary)
            notificationManager.createNotificationChannel(channel)
        }

        /**
         * Gives back a BitmapDrawable's own bitmap and draws any other drawable into a new
         * ARGB_8888 bitmap. Drawables with no intrinsic size, which report -1, get a 1x1 bitmap. A
         * null drawable gives null, which leaves the notification without a large icon.
         */
        fun drawableToBitmap(drawable: Drawable?): Bitmap? {
            if (drawable == null) return null
            if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap

            val bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) // Single color bitmap will be created of 1x1 pixel
            } else {
                Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            }

            val canvas = if (bitmap != null) Canvas(bitmap) else null
            if (canvas != null)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
            if (canvas != null)
                drawable.draw(canvas)
            return bitmap
        }

        /**
         * Every notification opens SplashscreenActivity as an ACTION_VIEW intent, with the
         * deeplink, if any, as its data URI.
         */
        @JvmStatic
        fun showNotification(context: Context, title: String?, image: Drawable?, content: String?, deeplink: String?) {
            val intent = Intent(context, SplashscreenActivity::class.java)

            if(deeplink != null) {
                intent.data = Uri.parse(deeplink)
            }

            intent.action = Intent.ACTION_VIEW
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

            // ONE_SHOT lets the content intent fire only once. An explicit mutability flag is
            // required when targeting Android 12 and above.
            val flag = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE

            // Each notification uses its own id as request code, so notifications with the same
            // deeplink or none never share one one-shot intent.
            val notificationId = Random().nextInt(8999) + 1000
            val pendingIntent = PendingIntent.getActivity(context, notificationId, intent, flag)

            createNotificationChannel(context)

            val color = ContextCompat.getColor(context, R.color.colorPrimary)
            val icon = drawableToBitmap(image)
            val notificationBuilder = NotificationCompat.Builder(context,"default")
                .setSmallIcon(R.drawable.ic_stat_pellafen_icon)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setColor(color)
                .setStyle(NotificationCompat.BigTextStyle().bigText(content))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build())
        }

        /**
         * An empty token is ignored. The post runs in a fresh IO coroutine scope that is not tied
         * to any lifecycle. On success it clears the needed flag and stores the send time that
         * registerTokenIfNeeded compares against. On error the flag stays set, so a later check
         * tries again.
         */
        private fun sendTokenToServer(activity: Context, newToken: String) {
            if (TextUtils.isEmpty(newToken)) return

            CoroutineScope(Dispatchers.IO).launch {
                ApiClientManager.postPushToken(newToken, "PushMessageService", functionSuccess = { key ->
                    PrefsOnMobile.writePushTokenNeeded(activity, false)
                    PrefsOnMobile.writeLastTimeTokenWasSent(activity, Date().time)

                    FirebaseCrashlytics.getInstance().log("Refreshed token on sever: $key")
                }, functionError = { error -> FirebaseCrashlytics.getInstance().recordException(error)})
            }
        }

        @JvmStatic
        fun registerTokenIfNeeded(activity: Activity) {
            // Sends when onNewToken set the flag, when no send time was ever stored (0), or when
            // the last send is at least 4 days old. For example, 5 days is 432000000 ms, which is
            // at least 345600000 ms, so the token is resent.
            if(PrefsOnMobile.readPushTokenNeeded(activity) ||
                PrefsOnMobile.readLastTimeTokenWasSent(activity) == 0L ||
                (Date().time - PrefsOnMobile.readLastTimeTokenWasSent(activity)) >= TimeUnit.DAYS.toMillis(4))
            {
                // The listener is scoped to the activity and removed when it stops. If the token
                // arrives after that, nothing is sent and the same condition holds on the next
                // call.
                FirebaseMessaging.getInstance().token.addOnSuccessListener(activity) { newToken ->
                    FirebaseCrashlytics.getInstance().log("sendPushTokenToServer")
                    sendTokenToServer(activity, newToken!!)
                }
            }
        }
    }

    /**
     * Coil's process-wide image loader, fetched once on first use and reused for every
     * notification image.
     */
    private val tokenStore by lazy {
        SingletonImageLoader.get(baseContext)
    }

    /**
     * FCM calls this for notification messages only while the app is in the foreground. When a
     * message carries both kinds of payload, the data branch wins and the notification part is
     * ignored here.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        FirebaseCrashlytics.getInstance().log("Message from: ${remoteMessage.from}") //the sender id

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            FirebaseCrashlytics.getInstance().log("Message data payload: ${remoteMessage.data}")
            // A missing key becomes null, which skips the listeners and leads straight to a system
            // notification.
            dispatchToListeners(
                remoteMessage.data["title"],
                remoteMessage.data["message"],
                remoteMessage.data["deeplink"],
            )
        } else if (remoteMessage.notification != null) {
            FirebaseCrashlytics.getInstance().log("Message Notification Body: ${remoteMessage.notification!!.body}")
            showNotification(baseContext, remoteMessage.notification!!.title,null, remoteMessage.notification!!.body, null)
        }
    }

    /**
     * Only marks the token as needing a send, because posting it waits for registerTokenIfNeeded,
     * which needs an Activity.
     */
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        FirebaseCrashlytics.getInstance().log("newToken received")

        PrefsOnMobile.writePushTokenNeeded(baseContext, true)
    }

    /**
     * Every listener gets onMessage, matching or not, and any single matching listener suppresses
     * the system notification. If chatTypeAndId throws, the error is logged and that listener
     * counts as not showing the screen.
     */
    private fun dispatchToListeners(title: String?, message: String?, deeplink: String?) {
        var dispatch = true

        if(title != null && message != null) {
            for(listener in listeners) {
                listener.onMessage(title, message, deeplink)
                try {
                    val chatId = listener.chatTypeAndId()
                    val type = chatId.first
                    val id = chatId.second

                    // No system notification when a listener already shows the targeted screen
                    val isShown = when(type) {
                        // For id 42, deeplinks ending in /outings/42 or containing
                        // /outings/42/subscriptions or /outings/42/pictures match. A deeplink with
                        // /outings/42/comments belongs to the COMMENT branch instead.
                        ChatType.OUTING -> deeplink != null && deeplink.endsWith("/outings/$id") || deeplink != null && deeplink.contains("/outings/$id/subscriptions") || deeplink != null && deeplink.contains("/outings/$id/pictures")
                        ChatType.COMMENT -> deeplink != null && deeplink.contains("/outings/$id/comments")
                        ChatType.MEMBER -> deeplink != null && deeplink.endsWith("/members/$id")
                        // As an expression this when must stay exhaustive over ChatType, so each
                        // new chat type needs its own matching rule here.
                        ChatType.MESSAGE -> deeplink != null && deeplink.contains("/members/$id/messages")
                    }
                    if (isShown) {
                        dispatch = false
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        if(dispatch) {
            showPushNotification(title, message, deeplink)
        }
    }

    private fun showPushNotification(title: String?, message: String?, deeplink: String?) {
        if(deeplink == null) {
            showNotification(baseContext, title, null, message, deeplink)
        } else {
            // The lookbehind needs a slash before the segment, and find returns the first match. A
            // deeplink ending in /outings/42/comments yields outings/42, and one ending in
            // /members/7/messages yields members/7.
            val match = "(?<=/)(members|outings)/(\\d+)".toRegex().find(deeplink)
            var imageString = match?.value
            // A member match loads the avatar path, and anything else loads the picture path, each
            // requested 300 pixels wide.
            imageString = if (imageString?.startsWith("members") == true)
                "https://www.outings.example/Api/$imageString/avatar?width=300"
            else
                "https://www.outings.example/Api/$imageString/picture?width=300"

            val request = ImageRequest.Builder(baseContext)
                .data(ApiClientManager.local(imageString))
                .target(object : Target {
                    override fun onStart(placeholder: Image?) { }
                    override fun onSuccess(result: Image) {
                        showNotification(baseContext, title, result.asDrawable(resources), message, deeplink)
                    }
                    override fun onError(error: Image?) {
                        showNotification(baseContext, title, null, message, deeplink)
                    }
                })
                .build()

            // The enqueue is asynchronous, so the notification appears from the target callback
            // after onMessageReceived has returned.
            tokenStore.enqueue(request)
        }
    }
}
