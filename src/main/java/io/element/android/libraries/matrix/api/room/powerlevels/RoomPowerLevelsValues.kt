package io.element.android.libraries.matrix.api.room.powerlevels

/**
 * The level a room's `m.room.power_levels` asks for each action: removing, banning and inviting members, sending
 * and redacting messages, changing the room's name, avatar and topic, and (in a space) its rooms.
 */
data class RoomPowerLevelsValues(
    val ban: Long,
    val invite: Long,
    val kick: Long,
    val sendEvents: Long,
    val redactEvents: Long,
    val roomName: Long,
    val roomAvatar: Long,
    val roomTopic: Long,
    val spaceChild: Long,
)
