package io.element.android.features.rolesandpermissions.impl.permissions

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevelsValues
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

/** An action of a room whose minimum role can be changed. */
enum class RoomPermissionType {
    INVITE,
    KICK,
    BAN,
    ROOM_NAME,
    ROOM_AVATAR,
    ROOM_TOPIC,
    SEND_EVENTS,
    REDACT_EVENTS,
    SPACE_MANAGE_ROOMS,
}

/** The groups the actions are shown in: the members, the room's details, the messages (a room's) and the rooms (a space's). */
enum class RoomPermissionsSection {
    MANAGE_MEMBERS,
    ROOM_DETAILS,
    MESSAGES_AND_CONTENT,
    MANAGE_SPACE,
}

/** The roles an action can be given as its minimum, by the power level each stands for. */
enum class SelectableRole(val powerLevel: Long) {
    Admin(100),
    Moderator(50),
    Everyone(0),
}

/**
 * A room's permissions being changed: the own user's level, the levels as picked so far ([currentPermissions], null
 * until read), the actions of each section, whether they differ from the room's, and the saving.
 */
data class ChangeRoomPermissionsState(
    val ownPowerLevel: Long,
    val currentPermissions: RoomPowerLevelsValues?,
    val itemsBySection: ImmutableMap<RoomPermissionsSection, ImmutableList<RoomPermissionType>>,
    val hasChanges: Boolean,
    val saveAction: AsyncAction<Unit>,
    val eventSink: (ChangeRoomPermissionsEvent) -> Unit,
)

sealed interface ChangeRoomPermissionsEvent {
    data class ChangeMinimumRoleForAction(val action: RoomPermissionType, val role: SelectableRole) : ChangeRoomPermissionsEvent

    data object Save : ChangeRoomPermissionsEvent

    data object ResetPendingActions : ChangeRoomPermissionsEvent
}

/** The level [values] ask for [action]. */
fun RoomPowerLevelsValues.levelOf(action: RoomPermissionType): Long = when (action) {
    RoomPermissionType.INVITE -> invite
    RoomPermissionType.KICK -> kick
    RoomPermissionType.BAN -> ban
    RoomPermissionType.ROOM_NAME -> roomName
    RoomPermissionType.ROOM_AVATAR -> roomAvatar
    RoomPermissionType.ROOM_TOPIC -> roomTopic
    RoomPermissionType.SEND_EVENTS -> sendEvents
    RoomPermissionType.REDACT_EVENTS -> redactEvents
    RoomPermissionType.SPACE_MANAGE_ROOMS -> spaceChild
}

/** [values] asking [level] for [action]. */
fun RoomPowerLevelsValues.withLevel(action: RoomPermissionType, level: Long): RoomPowerLevelsValues = when (action) {
    RoomPermissionType.INVITE -> copy(invite = level)
    RoomPermissionType.KICK -> copy(kick = level)
    RoomPermissionType.BAN -> copy(ban = level)
    RoomPermissionType.ROOM_NAME -> copy(roomName = level)
    RoomPermissionType.ROOM_AVATAR -> copy(roomAvatar = level)
    RoomPermissionType.ROOM_TOPIC -> copy(roomTopic = level)
    RoomPermissionType.SEND_EVENTS -> copy(sendEvents = level)
    RoomPermissionType.REDACT_EVENTS -> copy(redactEvents = level)
    RoomPermissionType.SPACE_MANAGE_ROOMS -> copy(spaceChild = level)
}
