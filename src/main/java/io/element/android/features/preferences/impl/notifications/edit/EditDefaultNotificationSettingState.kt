package io.element.android.features.preferences.impl.notifications.edit

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.room.RoomNotificationMode

/** The default notification mode of the direct chats ([isOneToOne]) or of the group chats, and the chats of that kind that keep a mode of their own. */
data class EditDefaultNotificationSettingState(
    val isOneToOne: Boolean,
    val mode: RoomNotificationMode?,
    val roomsWithUserDefinedMode: List<String>,
    val changeNotificationSettingAction: AsyncAction<Unit>,
    val eventSink: (EditDefaultNotificationSettingStateEvent) -> Unit,
)

sealed interface EditDefaultNotificationSettingStateEvent {
    data class SetNotificationMode(val mode: RoomNotificationMode) : EditDefaultNotificationSettingStateEvent
    data object ClearError : EditDefaultNotificationSettingStateEvent
}
