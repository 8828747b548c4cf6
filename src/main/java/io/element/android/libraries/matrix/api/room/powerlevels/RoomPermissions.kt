package io.element.android.libraries.matrix.api.room.powerlevels

import io.element.android.libraries.matrix.api.room.StateEventType
import org.gallarel.rustcomponents.sdk.RoomPowerLevels as InnerRoomPowerLevels

/** What the own user may do in a room, as the SDK reports it; closing it releases the SDK's object. */
class RoomPermissions(val inner: InnerRoomPowerLevels) : AutoCloseable {
    fun canOwnUserSendState(type: StateEventType): Boolean = inner.canOwnUserSendState(type.type)

    override fun close() = inner.close()
}
