package io.element.android.libraries.push.impl.notifications

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent
import io.element.android.services.toolbox.api.systemclock.SystemClock

/**
 * The event shown for a push whose event could not be read: without sender or body (its notification tells only that a
 * message came), received now, and replaced once the room's next notification comes.
 */
class FallbackNotificationFactory(
    private val clock: SystemClock,
) {
    fun create(sessionId: SessionId, roomId: RoomId, eventId: EventId): NotifiableMessageEvent = buildNotifiableMessageEvent(
        sessionId = sessionId,
        senderId = sessionId,
        roomId = roomId,
        eventId = eventId,
        noisy = false,
        timestamp = clock.epochMillis(),
        senderDisambiguatedDisplayName = null,
        body = null,
        roomName = null,
        roomIsDirect = false,
        roomAvatarPath = null,
        senderAvatarUrl = null,
    ).copy(canBeReplaced = true)

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val clock: Provider<out SystemClock>,
    ) : Factory<FallbackNotificationFactory> {
        override fun invoke(): FallbackNotificationFactory = FallbackNotificationFactory(clock())
    }
}
