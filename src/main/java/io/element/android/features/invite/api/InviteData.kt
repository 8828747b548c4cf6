package io.element.android.features.invite.api

import io.element.android.libraries.matrix.api.core.RoomId

/** The room an invite is for, as the accept and decline actions need it. */
data class InviteData(
    val roomId: RoomId,
    val roomName: String,
    val isDm: Boolean,
)
