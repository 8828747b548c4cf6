package io.element.android.features.location.impl

import dev.zacsweers.metro.internal.Factory

/**
 * The location service a room's message composer and messages flow are given (the room graph creates it with no
 * arguments): the composer offers to share a location when it is available.
 */
class DefaultLocationService {
    /** Whether a location can be shared: the share screen sends the device's place as coordinates and needs no map service. */
    fun isServiceAvailable(): Boolean = true

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory : Factory<DefaultLocationService> {
        override fun invoke(): DefaultLocationService = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultLocationService()
        }
    }
}
