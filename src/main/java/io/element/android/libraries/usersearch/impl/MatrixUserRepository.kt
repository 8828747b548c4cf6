package io.element.android.libraries.usersearch.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * Finds users through the session's client (the start-chat presenter searches with it). The graph passes it on (to the
 * start-chat and invite-people presenters).
 */
class MatrixUserRepository(
    val client: RustMatrixClient,
) {
    /** The server's people whose id or display name holds [query]. */
    fun search(query: String): Result<List<MatrixUser>> = runCatching {
        client.innerClient.homeserver.searchUsers(query).map { MatrixUser(UserId(it.userId), it.displayName, it.avatarUrl) }
    }

    class MetroFactory(
        private val client: Provider<RustMatrixClient>,
    ) : Factory<MatrixUserRepository> {
        override fun invoke() = MatrixUserRepository(client())
    }
}
