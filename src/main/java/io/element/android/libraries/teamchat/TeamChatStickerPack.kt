package io.element.android.libraries.teamchat

/**
 * A sticker pack and its stickers.
 */
data class TeamChatStickerPack(
    val id: String,
    val stickers: ArrayList<TeamChatSticker>,
)
