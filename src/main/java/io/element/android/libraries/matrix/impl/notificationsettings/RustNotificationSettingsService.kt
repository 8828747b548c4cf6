package io.element.android.libraries.matrix.impl.notificationsettings

import org.json.JSONObject
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The account's notification settings: which messages of its group chats and of its direct chats notify by
 * default, kept in the account's data on the server (a room's own mode, set on the room, goes before it).
 */
class RustNotificationSettingsService(internal val client: RustMatrixClient) {
    private val mutableChanges = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Emits after this session changed a default. */
    val notificationSettingsChangeFlow: SharedFlow<Unit> = mutableChanges.asSharedFlow()

    /** The default mode of the direct chats ([isOneToOne]) or of the group chats; all messages while none was set. */
    suspend fun getDefaultRoomNotificationMode(isOneToOne: Boolean): Result<RoomNotificationMode> =
        client.getAccountData(eventType(isOneToOne)).mapCatching { mode -> mode?.let(RoomNotificationMode::valueOf) ?: RoomNotificationMode.ALL_MESSAGES }

    suspend fun setDefaultRoomNotificationMode(isOneToOne: Boolean, mode: RoomNotificationMode): Result<Unit> =
        client.setAccountData(eventType(isOneToOne), mode.name).onSuccess { mutableChanges.tryEmit(Unit) }

    /** The account's notification rules as stored (the group and direct chats' default modes), as JSON text. */
    suspend fun getRawPushRules(): Result<String> = runCatching {
        JSONObject().apply { listOf(false, true).forEach { put(eventType(it), getDefaultRoomNotificationMode(it).getOrThrow().name) } }.toString(2)
    }

    private fun eventType(isOneToOne: Boolean) = "$DEFAULT_NOTIFICATION_MODE|${if (isOneToOne) "one_to_one" else "group"}"

    private companion object {
        const val DEFAULT_NOTIFICATION_MODE = "m.default_room_notification_mode"
    }
}
