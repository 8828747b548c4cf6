package io.element.android.libraries.matrix.impl.scanner

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * The session's scanner of media content on the server, over [client]. The room graph builds it for the content scanner
 * service and the content validation cache; nothing asks it anything in this tree yet.
 */
class RustContentScanner(
    @Suppress("unused") private val client: RustMatrixClient,
) {
    /** Metro's factory of the scanner over the session's client. */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
    ) : Factory<RustContentScanner> {
        override fun invoke(): RustContentScanner = newInstance(client.invoke())

        companion object {
            fun create(client: Provider<out RustMatrixClient>) = MetroFactory(client)

            fun newInstance(client: RustMatrixClient) = RustContentScanner(client)
        }
    }
}
