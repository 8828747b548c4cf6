package io.element.android.libraries.push.api.history

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId

/** A push this device received: when, through which provider, for which event, and whether it became a notification. */
data class PushHistoryItem(
    val pushDate: Long,
    val providerInfo: String,
    val eventId: EventId?,
    val roomId: RoomId?,
    val sessionId: SessionId?,
    val hasBeenResolved: Boolean,
    val comment: String?,
)
