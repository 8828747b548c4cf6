package io.element.android.libraries.androidutils.json

import dev.zacsweers.metro.internal.Factory
import kotlinx.serialization.json.Json

/** The JSON reader and writer shared by the app; it skips keys it does not know. */
class DefaultJsonProvider {
    private val json = Json { ignoreUnknownKeys = true }

    operator fun invoke(): Json = json

    /** Metro's factory of this binding, as the DI graph creates it (`MetroFactory.INSTANCE`). */
    class MetroFactory : Factory<DefaultJsonProvider> {
        override fun invoke(): DefaultJsonProvider = DefaultJsonProvider()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
