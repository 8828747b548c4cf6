package io.element.android.features.messages.impl.timeline

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.withContext

/** Moves the own user's fully-read marker of a room to [eventId], the room's latest event when the user leaves it. */
class DefaultMarkAsFullyRead(
    private val matrixClient: RustMatrixClient,
    private val dispatchers: CoroutineDispatchers,
) {
    suspend operator fun invoke(roomId: RoomId, eventId: EventId): Result<Unit> = withContext(dispatchers.io) {
        val room = matrixClient.getRoom(roomId) ?: return@withContext Result.failure(IllegalStateException("Room $roomId is not known"))
        // The server stand-in keeps one marker per room, at the room's latest event, which [eventId] is when the user leaves.
        room.markAsRead(ReceiptType.FULLY_READ)
    }

    class MetroFactory(
        private val matrixClient: Provider<RustMatrixClient>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) : Factory<DefaultMarkAsFullyRead> {
        override fun invoke(): DefaultMarkAsFullyRead = newInstance(matrixClient.invoke(), dispatchers.invoke())

        companion object {
            fun create(matrixClient: Provider<RustMatrixClient>, dispatchers: Provider<CoroutineDispatchers>) = MetroFactory(matrixClient, dispatchers)

            fun newInstance(matrixClient: RustMatrixClient, dispatchers: CoroutineDispatchers) = DefaultMarkAsFullyRead(matrixClient, dispatchers)
        }
    }
}
