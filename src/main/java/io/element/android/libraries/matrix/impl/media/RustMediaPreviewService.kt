package io.element.android.libraries.matrix.impl.media

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The account's media preview config, kept in its account data (the session graph's `providesMediaPreviewService`, which
 * the media preview config store and its migration take): while invites' avatars are hidden its "invite_avatars" is
 * "off". Setting a value keeps the config's other values.
 */
class RustMediaPreviewService(
    private val client: RustMatrixClient,
) {
    suspend fun hideInviteAvatars(): Result<Boolean> = config().map { it[INVITE_AVATARS]?.jsonPrimitive?.content == OFF }

    suspend fun setHideInviteAvatars(hide: Boolean): Result<Unit> = config().mapCatching { config ->
        val updated = JsonObject(config + (INVITE_AVATARS to JsonPrimitive(if (hide) OFF else ON)))
        client.setAccountData(MEDIA_PREVIEW_CONFIG, updated.toString()).getOrThrow()
    }

    private suspend fun config(): Result<JsonObject> = client.getAccountData(MEDIA_PREVIEW_CONFIG).map { content ->
        content?.let { Json.parseToJsonElement(it).jsonObject } ?: JsonObject(emptyMap())
    }

    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
    ) : Factory<RustMediaPreviewService> {
        override fun invoke(): RustMediaPreviewService = newInstance(client())

        companion object {
            fun create(client: Provider<out RustMatrixClient>) = MetroFactory(client)

            fun newInstance(client: RustMatrixClient) = RustMediaPreviewService(client)
        }
    }

    private companion object {
        const val MEDIA_PREVIEW_CONFIG = "m.media_preview_config"
        const val INVITE_AVATARS = "invite_avatars"
        const val OFF = "off"
        const val ON = "on"
    }
}
