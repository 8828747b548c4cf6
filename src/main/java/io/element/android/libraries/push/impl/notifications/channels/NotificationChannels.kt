package io.element.android.libraries.push.impl.notifications.channels

/** The channels notifications are posted on, as the first commit's factories hold them ([DefaultNotificationChannels]). */
interface NotificationChannels {
    fun getChannelIdForMessage(noisy: Boolean): String
}
