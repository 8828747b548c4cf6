package io.element.android.features.roomdetails.impl.notificationsettings

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.room.RoomNotificationMode

/** A room's notification settings: the mode the user set on it, or none, and the account's default for it. */
data class RoomNotificationSettingsState(
    val roomName: String?,
    /** Null: the room follows [defaultMode]. */
    val userDefinedMode: RoomNotificationMode?,
    /** Null until read. */
    val defaultMode: RoomNotificationMode?,
    val changeAction: AsyncAction<Unit>,
    val eventSink: (RoomNotificationSettingsEvent) -> Unit,
) {
    val isDefault: Boolean get() = userDefinedMode == null
}

sealed interface RoomNotificationSettingsEvent {
    data class ChangeMode(val mode: RoomNotificationMode) : RoomNotificationSettingsEvent

    /** The room follows the account's default again. */
    data object RestoreDefault : RoomNotificationSettingsEvent

    data object ClearError : RoomNotificationSettingsEvent
}
