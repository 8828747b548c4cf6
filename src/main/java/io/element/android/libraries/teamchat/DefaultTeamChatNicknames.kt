package io.element.android.libraries.teamchat

import io.element.android.libraries.core.filesafety.TeamChatDisplayNames
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The nicknames of the session [sessionId], kept in the encrypted [store]. */
class DefaultTeamChatNicknames(
    val store: DefaultTeamChatNicknamesStore,
    val sessionId: UserId,
) : TeamChatNicknames {
    override val nicknames: StateFlow<Map<UserId, String>> get() = store.flowOf(sessionId)

    override suspend fun setNickname(userId: UserId, nickname: String): Boolean = synchronized(store) {
        val flow = store.flowOf(sessionId) as MutableStateFlow<Map<UserId, String>>
        // Blank or whitespace-only nicknames clean to nothing and remove the entry.
        val cleaned = TeamChatDisplayNames.forDisplayOrNull(nickname.trim())
        val updated = if (cleaned == null) flow.value - userId else flow.value + (userId to cleaned)
        // An unchanged map reports success without writing; the flow changes only once the write succeeded.
        updated == flow.value || store.write(sessionId, updated).also { written -> if (written) flow.value = updated }
    }
}
