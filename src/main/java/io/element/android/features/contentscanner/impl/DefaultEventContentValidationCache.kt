package io.element.android.features.contentscanner.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.scanner.RustContentScanner
import io.element.android.libraries.matrix.ui.media.contentvalidation.ContentValidationValue
import io.element.android.libraries.matrix.ui.media.contentvalidation.EventContentValidationCache
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The room's [EventContentValidationCache], in memory. The room graph hands it the session's content scanner; the
 * checks' results reach the cache through [update].
 */
class DefaultEventContentValidationCache(
    @Suppress("unused") private val contentScanner: RustContentScanner,
) : EventContentValidationCache {
    private val mutableValues = MutableStateFlow<Map<String, ContentValidationValue>>(emptyMap())
    override val values: StateFlow<Map<String, ContentValidationValue>> = mutableValues.asStateFlow()

    override fun update(key: String, value: ContentValidationValue) = mutableValues.update { it + (key to value) }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val contentScanner: Provider<*>,
    ) : Factory<DefaultEventContentValidationCache> {
        override fun invoke(): DefaultEventContentValidationCache = newInstance(contentScanner.invoke() as RustContentScanner)

        companion object {
            fun create(contentScanner: Provider<*>) = MetroFactory(contentScanner)

            fun newInstance(contentScanner: RustContentScanner) = DefaultEventContentValidationCache(contentScanner)
        }
    }
}
