/*
 * Builds the content scanner service over a session's scanner, coroutine scope and dispatchers.
 * The Metro factory takes three untyped providers, casts what each yields to its type, and passes
 * the three values to the constructor. A provider that yields another type fails with a
 * ClassCastException when the service is built, not when the factory is made.
 */
package io.element.android.features.contentscanner.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.contentscanner.api.ContentScannerService
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.scanner.RustContentScanner
import kotlinx.coroutines.CoroutineScope

/** The content scanner service of a session whose server has a [scanner] (IntentResolver$MetroFactory's case 1). */
class DefaultContentScannerService(
    @Suppress("unused") private val scanner: RustContentScanner,
    @Suppress("unused") private val scope: CoroutineScope,
    @Suppress("unused") private val dispatchers: CoroutineDispatchers,
) : ContentScannerService {
    /** Metro's factory of the service over the room graph's scanner, session scope and dispatchers. */
    class MetroFactory(
        private val scanner: Provider<*>,
        private val scope: Provider<*>,
        private val dispatchers: Provider<*>,
    ) : Factory<DefaultContentScannerService> {
        /**
         * Each call reads all three providers again and builds a new service. Whether the values
         * are shared between services is up to the providers the graph hands in.
         */
        override fun invoke(): DefaultContentScannerService =
            newInstance(scanner.invoke() as RustContentScanner, scope.invoke() as CoroutineScope, dispatchers.invoke() as CoroutineDispatchers)

        /**
         * Both helpers bypass the graph: one wraps providers, the other takes values already
         * resolved.
         */
        companion object {
            // Only stores the providers; nothing is read until invoke.
            fun create(scanner: Provider<*>, scope: Provider<*>, dispatchers: Provider<*>) = MetroFactory(scanner, scope, dispatchers)

            // Builds from ready values, with no casts, for callers that hold the concrete types.
            fun newInstance(scanner: RustContentScanner, scope: CoroutineScope, dispatchers: CoroutineDispatchers) =
                DefaultContentScannerService(scanner, scope, dispatchers)
        }
    }
}
