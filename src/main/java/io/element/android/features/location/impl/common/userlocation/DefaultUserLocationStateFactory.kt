package io.element.android.features.location.impl.common.userlocation

import dev.zacsweers.metro.internal.Factory

/**
 * The factory of the user's own location state on the location screens, which the room and space graphs create
 * with no arguments. No first-commit line calls a member of it yet, so it has none.
 */
class DefaultUserLocationStateFactory {
    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory : Factory<DefaultUserLocationStateFactory> {
        override fun invoke(): DefaultUserLocationStateFactory = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultUserLocationStateFactory()
        }
    }
}
