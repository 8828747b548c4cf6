/*
 * Records received pushes. onPushReceived stamps each push with the clock's current epoch
 * milliseconds and hands it as a PushHistoryItem to PushDatabaseImpl. The database then trims its
 * table and tells the history's flow readers that it changed.
 */
package io.element.android.libraries.push.impl.history

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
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
    /**
     * Called once per push. Every argument is stored exactly as given, nulls included, and only
     * pushDate is filled in here. Two pushes within the same millisecond still get separate rows,
     * ordered by their insertion.
     */
    fun onPushReceived(
        providerInfo: String,
        eventId: EventId?,
        roomId: RoomId?,
        sessionId: SessionId?,
        hasBeenResolved: Boolean,
        comment: String?,
    ) {
        // Synchronous: the caller blocks until the database is open, the row is inserted and the
        // table is trimmed to its newest rows.
        pushDatabase.insertPushHistory(
            PushHistoryItem(systemClock.epochMillis(), providerInfo, eventId, roomId, sessionId, hasBeenResolved, comment),
        )
    }

    /** Metro's factory of this binding, as the DI graph creates it; the history doesn't read the context it passes. */
    class MetroFactory(
        private val pushDatabase: Provider<PushDatabaseImpl>,
        private val systemClock: Provider<DefaultSystemClock>,
        @Suppress("unused") private val context: Provider<out Context>,
    ) : Factory<DefaultPushHistoryService> {
        /**
         * The context provider is never invoked, so building the service never resolves a context.
         */
        override fun invoke(): DefaultPushHistoryService = newInstance(pushDatabase.invoke(), systemClock.invoke())

        companion object {
            fun create(pushDatabase: Provider<PushDatabaseImpl>, systemClock: Provider<DefaultSystemClock>, context: Provider<out Context>) =
                MetroFactory(pushDatabase, systemClock, context)

            fun newInstance(pushDatabase: PushDatabaseImpl, systemClock: DefaultSystemClock) = DefaultPushHistoryService(pushDatabase, systemClock)
        }
    }
}
