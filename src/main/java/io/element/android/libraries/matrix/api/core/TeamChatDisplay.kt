@file:JvmName("TeamChatDisplayKt")

package io.element.android.libraries.matrix.api.core

/** The server every TeamChat account lives on; ids are shown without it. */
private const val TEAMCHAT_SERVER_SUFFIX = ":teamchat.example"

/** A TeamChat user id written in a text, such as "@ann2:teamchat.example". */
@JvmField
val teamChatIdInText = Regex("@[A-Za-z0-9._=\\-/+]+" + Regex.escape(TEAMCHAT_SERVER_SUFFIX))

/** The id or alias without the TeamChat server name; ids of other servers stay whole. */
fun withoutTeamChatServerName(value: String): String = value.removeSuffix(TEAMCHAT_SERVER_SUFFIX)

/** The user id as the app shows it. */
fun UserId.displayValue(): String = withoutTeamChatServerName(value)

/** The pack and sticker id of a bundled sticker's url ("mxc://teamchat-stickers/PACK-ID"), or null for any other url. */
fun String?.teamChatStickerOf(): Pair<String, String>? {
    val path = this?.removePrefix("mxc://teamchat-stickers/")?.takeIf { it != this } ?: return null
    val pack = path.substringBefore("-", "")
    val id = path.substringAfter("-", "")
    return if (pack.isEmpty() || id.isEmpty()) null else pack to id
}
