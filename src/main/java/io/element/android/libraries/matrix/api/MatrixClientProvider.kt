package io.element.android.libraries.matrix.api

import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * Hands out the client of a signed-in session, restoring it from the session store when it is not loaded.
 */
interface MatrixClientProvider {
    fun getOrNull(sessionId: SessionId): RustMatrixClient?

    suspend fun getOrRestore(sessionId: SessionId): Result<RustMatrixClient>
}
