// Stand-in: the SDK's view of what the own user may do in a room (its native library can't be
// had here), answered by the in-process Homeserver's own rules when it is made. Only the members
// the app's Matrix layer calls; not the maker's code.
package org.gallarel.rustcomponents.sdk

class RoomPowerLevels(private val homeserver: Homeserver, private val roomId: String, private val userId: String) : AutoCloseable {
    private val permissions = homeserver.permissions(roomId, userId)

    fun canOwnUserKick(): Boolean = permissions.first

    fun canOwnUserSendState(eventType: String): Boolean = homeserver.maySendState(roomId, userId, eventType)

    fun canOwnUserRedactOther(): Boolean = permissions.second

    override fun close() = Unit
}
