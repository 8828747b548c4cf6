package io.element.android.features.enterprise.impl

import dev.zacsweers.metro.internal.Factory

/**
 * The session's enterprise service, as the DI graph creates it (`MetroFactory.INSTANCE`). No file calls a member
 * of it yet: the session's features (start a chat, user profile, the logged-in flow) only take it.
 */
class DefaultSessionEnterpriseService {
    class MetroFactory : Factory<DefaultSessionEnterpriseService> {
        override fun invoke(): DefaultSessionEnterpriseService = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultSessionEnterpriseService()
        }
    }
}
