package io.element.android.features.location.impl

import dev.zacsweers.metro.internal.Factory

/**
 * The location service a room's message composer and messages flow are given (the room graph creates it with no
 * arguments). No first-commit line calls a member of it yet, so it has none.
 */
class DefaultLocationService {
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
