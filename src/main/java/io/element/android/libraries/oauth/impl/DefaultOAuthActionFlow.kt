package io.element.android.libraries.oauth.impl

import dev.zacsweers.metro.internal.Factory

/**
 * The app's OAuth action flow, as the DI graph holds it (`defaultOAuthActionFlowProvider`) and the first commit's
 * root and login flow nodes take it. No file calls a member of it yet: they only pass it on.
 */
class DefaultOAuthActionFlow {
    class MetroFactory : Factory<DefaultOAuthActionFlow> {
        override fun invoke(): DefaultOAuthActionFlow = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultOAuthActionFlow()
        }
    }
}
