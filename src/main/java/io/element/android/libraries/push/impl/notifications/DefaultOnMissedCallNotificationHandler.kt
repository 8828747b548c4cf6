package io.element.android.libraries.push.impl.notifications

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import timber.log.Timber

/** Notifies a call that nobody answered, as its room's notification, and keeps it in the call history as missed. */
class DefaultOnMissedCallNotificationHandler(
    private val matrixClientProvider: MatrixClientProvider,
    private val notificationDrawerManager: DefaultNotificationDrawerManager,
    private val callNotificationEventResolver: DefaultCallNotificationEventResolver,
) {
    /** Returns whether the missed call was notified. */
    suspend fun addMissedCallNotification(
        sessionId: SessionId,
        roomId: RoomId,
        eventId: EventId,
        callerId: UserId,
        timestamp: Long,
        isAudio: Boolean,
    ): Boolean {
        // A call to an account that was signed out meanwhile is not notified.
        if (matrixClientProvider.getOrRestore(sessionId).isFailure) return false
        return callNotificationEventResolver.resolveMissedCall(sessionId, roomId, eventId, callerId, timestamp, isAudio)
            .onFailure { Timber.tag(loggerTag.value).w(it, "The missed call could not be resolved") }
            .map(notificationDrawerManager::onNotifiableEventReceived)
            .getOrDefault(false)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val notificationDrawerManager: Provider<out DefaultNotificationDrawerManager>,
        private val callNotificationEventResolver: Provider<out DefaultCallNotificationEventResolver>,
    ) : Factory<DefaultOnMissedCallNotificationHandler> {
        override fun invoke(): DefaultOnMissedCallNotificationHandler =
            DefaultOnMissedCallNotificationHandler(matrixClientProvider(), notificationDrawerManager(), callNotificationEventResolver())
    }
}
