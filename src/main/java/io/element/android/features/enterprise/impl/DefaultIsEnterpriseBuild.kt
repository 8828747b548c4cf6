package io.element.android.features.enterprise.impl

import dev.zacsweers.metro.internal.Factory

/**
 * The app's "is this an enterprise build" binding, as the DI graph creates it (`MetroFactory.INSTANCE`). No file
 * calls a member of it yet: the graph only passes it on (to DefaultAccountProviderAccessControl).
 */
class DefaultIsEnterpriseBuild {
    class MetroFactory : Factory<DefaultIsEnterpriseBuild> {
        override fun invoke(): DefaultIsEnterpriseBuild = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultIsEnterpriseBuild()
        }
    }
}
