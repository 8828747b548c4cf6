package io.element.android.libraries.troubleshoot.impl.history

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.push.api.history.PushHistoryItem

/** The pushes this account received, newest first. */
data class PushHistoryState(
    val pushHistoryItems: List<PushHistoryItem>,
    val eventSink: (PushHistoryEvent) -> Unit,
)

sealed interface PushHistoryEvent {
    /** Opens the event a push was for. */
    data class NavigateTo(val sessionId: SessionId, val roomId: RoomId, val eventId: EventId) : PushHistoryEvent

    /** Forgets the history. */
    data object Reset : PushHistoryEvent
}
