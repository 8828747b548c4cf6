package io.element.android.features.preferences.impl.notifications

import io.element.android.libraries.matrix.api.room.RoomNotificationMode

/** Whether the system lets the app notify, and the account's default mode of its group and direct chats. */
data class NotificationSettingsState(
    val systemNotificationsEnabled: Boolean,
    val groupChatsMode: RoomNotificationMode?,
    val directChatsMode: RoomNotificationMode?,
)
