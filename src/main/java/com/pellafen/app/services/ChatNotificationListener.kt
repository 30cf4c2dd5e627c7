package com.pellafen.app.services

/**
 * A screen showing a conversation: PushMessageService hands it each push message, and a push
 * about the target it shows raises no system notification.
 */
interface ChatNotificationListener {
    enum class ChatType { OUTING, COMMENT, MEMBER, MESSAGE }

    fun onMessage(title: String, message: String, deeplink: String?)

    fun chatTypeAndId(): Pair<ChatType, Int>
}
