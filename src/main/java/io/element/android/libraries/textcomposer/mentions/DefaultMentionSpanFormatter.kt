package io.element.android.libraries.textcomposer.mentions

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.ui.messages.RoomMemberProfilesCache
import io.element.android.libraries.matrix.ui.messages.RoomNamesCache
import io.element.android.libraries.teamchat.TeamChatNicknames

/**
 * The formatter of mention pills' texts, from the room's member names, the known rooms' names and the user's
 * nicknames, as the room graph builds it. No member is asked of it in this tree.
 */
class DefaultMentionSpanFormatter(
    val roomMemberProfilesCache: RoomMemberProfilesCache,
    val roomNamesCache: RoomNamesCache,
    val nicknames: TeamChatNicknames,
) {
    class MetroFactory(
        private val roomMemberProfilesCache: Provider<RoomMemberProfilesCache>,
        private val roomNamesCache: Provider<RoomNamesCache>,
        private val nicknames: Provider<out TeamChatNicknames>,
    ) : Factory<DefaultMentionSpanFormatter> {
        override fun invoke(): DefaultMentionSpanFormatter = newInstance(roomMemberProfilesCache.invoke(), roomNamesCache.invoke(), nicknames.invoke())

        companion object {
            fun create(
                roomMemberProfilesCache: Provider<RoomMemberProfilesCache>,
                roomNamesCache: Provider<RoomNamesCache>,
                nicknames: Provider<out TeamChatNicknames>,
            ) = MetroFactory(roomMemberProfilesCache, roomNamesCache, nicknames)

            fun newInstance(
                roomMemberProfilesCache: RoomMemberProfilesCache,
                roomNamesCache: RoomNamesCache,
                nicknames: TeamChatNicknames,
            ) = DefaultMentionSpanFormatter(roomMemberProfilesCache, roomNamesCache, nicknames)
        }
    }
}
