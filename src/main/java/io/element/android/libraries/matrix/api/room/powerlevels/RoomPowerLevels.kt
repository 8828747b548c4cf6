package io.element.android.libraries.matrix.api.room.powerlevels

import io.element.android.libraries.matrix.api.core.UserId

/** The room's `m.room.power_levels` state: each listed user's level, and the level of everyone else. */
data class RoomPowerLevels(
    val users: Map<UserId, Long>,
    val usersDefault: Long,
) {
    fun powerLevelOf(userId: UserId): Long = users[userId] ?: usersDefault
}
