package io.element.android.features.verifysession.impl.outgoing

import io.element.android.libraries.matrix.api.core.RoomId

/** The direct chat with the person being verified, which is not ready for the request yet. */
data class TeamChatVerificationChat(val roomId: RoomId)
