package io.element.android.libraries.matrix.api.core

private const val TEAMCHAT_STICKER_URL_PREFIX = "mxc://teamchat-stickers/"

/**
 * The "<pack>-<sticker>" key of a bundled sticker's url (`mxc://teamchat-stickers/<pack>-<sticker>`),
 * or null when the url is not one of the app's own stickers.
 */
fun teamChatStickerOf(url: String?): String? =
    url?.takeIf { it.startsWith(TEAMCHAT_STICKER_URL_PREFIX) }?.removePrefix(TEAMCHAT_STICKER_URL_PREFIX)?.takeIf { '-' in it }
