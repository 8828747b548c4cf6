package io.element.android.libraries.matrix.api.core

import io.element.android.libraries.matrix.api.room.RoomInfo

/**
 * Who may delete a chat for everyone: in a direct chat either of its two members, in a group the
 * member who created it (the one holding the power to remove the others).
 */
object TeamChatChatDeletionPolicy {
    fun isAllowed(info: RoomInfo, senderId: UserId, session: SessionId, dmPeer: UserId?): Boolean =
        if (info.isDm) {
            senderId == session || (dmPeer != null && senderId == dmPeer)
        } else {
            senderId.value == info.creator
        }
}
