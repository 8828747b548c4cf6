package io.element.android.libraries.usersearch.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * Finds users through the session's client (the start-chat presenter searches with it). The graph passes it on (to the
 * start-chat and invite-people presenters). The graph's second provider is an R8-merged one built from the same client
 * (held by DefaultIntentProvider #7) that no class in the tree stands for yet.
 */
class MatrixUserRepository(
    val client: RustMatrixClient,
) {
    class MetroFactory(
        private val client: Provider<RustMatrixClient>,
        @Suppress("unused") private val fromClient: Provider<*>,
    ) : Factory<MatrixUserRepository> {
        override fun invoke() = MatrixUserRepository(client())
    }
}
