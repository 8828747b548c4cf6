package io.element.android.libraries.mediaviewer.impl.gallery.links

import io.element.android.libraries.core.filesafety.TeamChatLinkSafety
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/**
 * The chat messages comprising a conversation, plus a de-duplicated link list derived from them.
 *
 * The underlying [messages] are the source of truth: each [TeamChatTextMessage] carries its own
 * `eventId`. [links] is derived lazily from the message bodies.
 */
data class TeamChatChatTexts(
    val messages: ImmutableList<TeamChatTextMessage> = persistentListOf(),
    val isLoading: Boolean = true,
    val hasMore: Boolean = true,
    /** Whether loading the messages failed. */
    val hasFailed: Boolean = false,
) {
    val links: ImmutableList<TeamChatLinkItem> by lazy { messages.flatMap(::linkItemsOf).distinct().toImmutableList() }
}

/**
 * One item per safe link of [message]: its host without `www.`, labelled with the message text
 * left once its links are taken out (from 2 characters, at most 120), else with the bare address.
 */
private fun linkItemsOf(message: TeamChatTextMessage): List<TeamChatLinkItem> {
    val urls = TeamChatLinkExtractor.extract(message.body)
    val label = urls.fold(message.body) { text, url -> text.replace(url, " ").replace(url.removePrefix("https://"), " ") }
        .replace("\\s+".toRegex(), " ").trim().takeIf { it.length >= 2 }?.take(120)
    return urls.mapNotNull { url ->
        val checked = TeamChatLinkSafety.safeUrlOrNull(url) ?: return@mapNotNull null
        val host = TeamChatLinkSafety.realHost(checked) ?: return@mapNotNull null
        val title = label ?: url.substringAfter("://", url).removePrefix("www.").trimEnd('/').take(120)
        TeamChatLinkItem(message.eventId, checked, host.removePrefix("www."), title, message.senderName, message.dateSent)
    }
}
