package io.element.android.features.joinroom.impl.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient

/** Forgets a room the user is out of, so it no longer shows to them. Written from the join screen's use. */
class DefaultForgetRoom(private val client: RustMatrixClient) {
    suspend operator fun invoke(roomId: RoomId): Result<Unit> = client.withRoom(roomId) { it.forget() }

    class MetroFactory(private val client: Provider<RustMatrixClient>) : Factory<DefaultForgetRoom> {
        override fun invoke(): DefaultForgetRoom = DefaultForgetRoom(client.invoke())
    }
}
