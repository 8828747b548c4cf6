package io.element.android.appnav.loggedin

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * The send queues of the signed-in session, held by [io.element.android.appnav.LoggedInFlowNode] beside the
 * session's client. The client sends each message as it is made, so there is no queue to keep going yet: the
 * class holds the client and has no member its consumers call.
 */
class SendQueues(
    @Suppress("unused") private val matrixClient: RustMatrixClient,
) {
    /** The graph's factory: the session's client. */
    class MetroFactory(
        @JvmField val matrixClient: Provider<*>,
    ) : Factory<SendQueues> {
        override fun invoke(): SendQueues = SendQueues(matrixClient() as RustMatrixClient)
    }
}
