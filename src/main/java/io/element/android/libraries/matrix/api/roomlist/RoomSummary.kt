package io.element.android.libraries.matrix.api.roomlist

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomInfo

data class RoomSummary @JvmOverloads constructor(
    val info: RoomInfo,
    /** The room's latest event, for the room list's preview line and time; null while the room has none. */
    val latestEvent: LatestEvent? = null,
) {
    val roomId = info.id
    val isDm = info.isDm

    /** An event as the room list shows it: who sent it, its type, its text (a message's body), when it was sent and a message's msgtype. */
    data class LatestEvent(
        val senderId: UserId,
        val senderDisplayName: String?,
        val type: String,
        val body: String?,
        val timestamp: Long,
        val msgtype: String? = null,
    )
}
