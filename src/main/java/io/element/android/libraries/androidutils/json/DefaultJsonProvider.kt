package io.element.android.libraries.androidutils.json

import kotlinx.serialization.json.Json

/** The JSON reader and writer shared by the app; it skips keys it does not know. */
class DefaultJsonProvider {
    private val json = Json { ignoreUnknownKeys = true }

    operator fun invoke(): Json = json
}
