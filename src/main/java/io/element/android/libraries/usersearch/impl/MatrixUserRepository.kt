package io.element.android.libraries.usersearch.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * Finds users through the session's client (the start-chat presenter searches with it). The graph passes it on (to the
 * start-chat and invite-people presenters).
 */
class MatrixUserRepository(
    val client: RustMatrixClient,
) {
    class MetroFactory(
        private val client: Provider<RustMatrixClient>,
    ) : Factory<MatrixUserRepository> {
        override fun invoke() = MatrixUserRepository(client())
    }
}
