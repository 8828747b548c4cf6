package io.element.android.features.messages.impl.typing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.combine

/**
 * Who is typing in the room, as the timeline tells it under its messages: [typingMembers] are their names;
 * [reserveSpace] keeps the line's room once someone typed, so the messages don't jump each time it shows.
 */
data class TypingNotificationState(
    val typingMembers: ImmutableList<String>,
    val renderTypingNotifications: Boolean,
    val reserveSpace: Boolean,
)

/**
 * The members typing in [room], each by the user's nickname for them, else their name in the room, else their id.
 */
class TypingNotificationPresenter(
    private val room: JoinedRustRoom,
    private val nicknames: DefaultTeamChatNicknames,
) : Presenter<TypingNotificationState> {
    @Composable
    override fun present(): TypingNotificationState {
        val typingMembers by remember {
            combine(room.roomTypingMembersFlow, nicknames.nicknames) { userIds, nicknames ->
                userIds.map { userId ->
                    nicknames[userId] ?: room.getUpdatedMember(userId).getOrNull()?.displayName?.takeIf { it.isNotBlank() } ?: userId.value
                }.toImmutableList()
            }
        }.collectAsState(persistentListOf())
        val someoneTyped = remember { mutableStateOf(false) }
        if (typingMembers.isNotEmpty()) someoneTyped.value = true
        return TypingNotificationState(typingMembers, renderTypingNotifications = true, reserveSpace = someoneTyped.value)
    }

    /** The room graph's factory; the session's preferences it hands over hold no typing setting, so they are not read. */
    class MetroFactory(
        private val room: Provider<JoinedRustRoom>,
        @Suppress("unused") private val sessionPreferencesStore: Provider<DefaultSessionPreferencesStore>,
        private val nicknames: Provider<DefaultTeamChatNicknames>,
    ) : Factory<TypingNotificationPresenter> {
        override fun invoke(): TypingNotificationPresenter = newInstance(room.invoke(), nicknames.invoke())

        companion object {
            fun newInstance(room: JoinedRustRoom, nicknames: DefaultTeamChatNicknames) = TypingNotificationPresenter(room, nicknames)
        }
    }
}
