package io.element.android.libraries.push.impl.history

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.push.api.history.PushHistoryItem
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock

/** Keeps each received push in the push history, with the time it arrived and what became of it. */
class DefaultPushHistoryService(
    private val pushDatabase: PushDatabaseImpl,
    private val systemClock: DefaultSystemClock,
) {
    fun onPushReceived(
        providerInfo: String,
        eventId: EventId?,
        roomId: RoomId?,
        sessionId: SessionId?,
        hasBeenResolved: Boolean,
        comment: String?,
    ) {
        pushDatabase.insertPushHistory(
            PushHistoryItem(systemClock.epochMillis(), providerInfo, eventId, roomId, sessionId, hasBeenResolved, comment),
        )
    }
}
