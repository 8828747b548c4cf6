package io.element.android.features.home.impl.roomlist

import io.element.android.features.home.impl.model.RoomListRoomSummary
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/** The chat list's two parts: the pinned (favourite) chats, then the others; the headers show once a chat is pinned. */
data class TeamChatChatListSections(
    val pinned: ImmutableList<RoomListRoomSummary>,
    val recent: ImmutableList<RoomListRoomSummary>,
) {
    val showHeaders: Boolean get() = pinned.isNotEmpty()

    companion object {
        fun of(summaries: List<RoomListRoomSummary>): TeamChatChatListSections {
            val (pinned, recent) = summaries.partition { it.isFavorite }
            return TeamChatChatListSections(pinned.toImmutableList(), recent.toImmutableList())
        }
    }
}
