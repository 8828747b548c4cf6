package io.element.android.x.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * Creates the graph of a signed-in session (the logged-in flow holds it) through the app graph,
 * which is the session graphs' factory.
 */
class DefaultSessionGraphFactory(
    private val sessionGraphFactory: SessionGraph.Factory,
) {
    fun create(matrixClient: RustMatrixClient): SessionGraph = sessionGraphFactory.create(matrixClient)

    /** Metro's factory of this binding: the app graph passes itself. */
    class MetroFactory(
        private val sessionGraphFactory: Provider<out SessionGraph.Factory>,
    ) : Factory<DefaultSessionGraphFactory> {
        override fun invoke(): DefaultSessionGraphFactory = DefaultSessionGraphFactory(sessionGraphFactory.invoke())
    }
}
