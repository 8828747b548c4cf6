package io.element.android.libraries.matrix.api.room.preview

import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.join.JoinRule

/** A room as the server previews it to a user not in it yet: its summary and the join rule that says how they may enter. */
data class RoomPreviewInfo(
    val roomId: RoomId,
    val name: String?,
    val topic: String?,
    val canonicalAlias: RoomAlias?,
    val numberOfJoinedMembers: Long,
    val joinRule: JoinRule?,
    val isSpace: Boolean,
    val isDirect: Boolean,
)
