package io.element.android.features.joinroom.impl.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.RustMatrixClient

/** Withdraws the user's request to join a room (the knock), by leaving the room. Written from the join screen's use. */
class DefaultCancelKnockRoom(private val client: RustMatrixClient) {
    suspend operator fun invoke(roomId: RoomId): Result<Unit> = client.withRoom(roomId) { it.leave() }

    class MetroFactory(private val client: Provider<RustMatrixClient>) : Factory<DefaultCancelKnockRoom> {
        override fun invoke(): DefaultCancelKnockRoom = DefaultCancelKnockRoom(client.invoke())
    }
}

/** Runs [block] on the room [roomId] as the user sees it; fails when the user's client does not know the room. */
internal suspend fun RustMatrixClient.withRoom(roomId: RoomId, block: suspend (BaseRoom) -> Result<Unit>): Result<Unit> =
    getRoom(roomId)?.use { block(it) } ?: Result.failure(IllegalStateException("Room $roomId is not known"))
