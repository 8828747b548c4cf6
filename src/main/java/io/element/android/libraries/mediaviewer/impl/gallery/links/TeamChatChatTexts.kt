package io.element.android.libraries.mediaviewer.impl.gallery.links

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
    val links: ImmutableList<String> by lazy { messages.flatMap { TeamChatLinkExtractor.extract(it.body) }.distinct().toImmutableList() }
}
