package io.element.android.libraries.teamchat

/**
 * A single sticker within a pack.
 */
data class TeamChatSticker(
    val pack: String,
    val id: String,
    val width: Int,
    val height: Int,
    val isAnimated: Boolean,
    val fileSize: Long,
) {
    /**
     * The address of this sticker's image, derived from [pack] and [id].
     */
    val url: String get() = "mxc://teamchat-stickers/$pack-$id"
}
