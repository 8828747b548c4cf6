package io.element.android.features.preferences.impl.moderation

import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The account's media preview config (account data): while invites' avatars are hidden its
 * "invite_avatars" is "off". The settings' moderation screen writes it, the room list reads it.
 */
class DefaultMediaPreviewConfigStateStore(
    private val client: RustMatrixClient,
) {
    suspend fun hideInviteAvatars(): Boolean {
        val config = client.getAccountData(MEDIA_PREVIEW_CONFIG).getOrNull() ?: return false
        return Json.parseToJsonElement(config).jsonObject["invite_avatars"]?.jsonPrimitive?.content == "off"
    }

    suspend fun setHideInviteAvatars(hide: Boolean): Result<Unit> {
        val config = buildJsonObject { put("invite_avatars", JsonPrimitive(if (hide) "off" else "on")) }
        return client.setAccountData(MEDIA_PREVIEW_CONFIG, config.toString())
    }

    private companion object {
        const val MEDIA_PREVIEW_CONFIG = "m.media_preview_config"
    }
}
