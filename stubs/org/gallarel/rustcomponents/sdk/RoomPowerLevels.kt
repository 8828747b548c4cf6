// Stand-in: the SDK's view of what the own user may do in a room (its native library can't be
// had here), answered by the in-process Homeserver's own rules when it is made. Only the members
// the app's Matrix layer calls; not the maker's code.
package org.gallarel.rustcomponents.sdk

class RoomPowerLevels(homeserver: Homeserver, roomId: String, userId: String) : AutoCloseable {
    private val permissions = homeserver.permissions(roomId, userId)

    fun canOwnUserKick(): Boolean = permissions.first

    /** The server lets whoever may change a room's state send any type of state. */
    fun canOwnUserSendState(eventType: String): Boolean = permissions.second

    fun canOwnUserRedactOther(): Boolean = permissions.third

    override fun close() = Unit
}
