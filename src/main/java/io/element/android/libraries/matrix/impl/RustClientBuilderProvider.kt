package io.element.android.libraries.matrix.impl

import dev.zacsweers.metro.internal.Factory
import org.gallarel.rustcomponents.sdk.ClientBuilder

/** Gives the client factory a new SDK client builder for each sign-in or restored session. */
class RustClientBuilderProvider {
    fun provide(): ClientBuilder = ClientBuilder()

    class MetroFactory : Factory<RustClientBuilderProvider> {
        override fun invoke(): RustClientBuilderProvider = RustClientBuilderProvider()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
