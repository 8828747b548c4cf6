package io.element.android.features.joinroom.impl.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient

/** Asks to be let into a room whose join rule is knock, with a message for its members. Written from its name. */
class DefaultKnockRoom(val client: RustMatrixClient) {
    suspend operator fun invoke(roomId: RoomId, message: String): Result<Unit> = client.knockRoom(roomId, message)

    class MetroFactory(private val client: Provider<RustMatrixClient>) : Factory<DefaultKnockRoom> {
        override fun invoke(): DefaultKnockRoom = DefaultKnockRoom(client.invoke())
    }
}
