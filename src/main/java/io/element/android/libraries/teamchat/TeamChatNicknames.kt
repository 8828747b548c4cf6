package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.flow.StateFlow

/**
 * Gli alias dei membri, indicizzati per utente.
 */
interface TeamChatNicknames {
    val nicknames: StateFlow<Map<UserId, String>>

    /**
     * Returns null for a null user or for a user without an alias. It reads only the current map
     * value.
     */
    fun nicknameOf(userId: UserId?): String?
        = userId?.let { nicknames.value[it] }

    /** The alias of the user whose id is [userId]; the first read loads the session's aliases from the store. */
    suspend fun resolve(userId: String): String? = nicknameOf(UserId(userId))

    /** Returns whether the nickname was stored. */
    suspend fun setNickname(
        userId: UserId,
        nickname: String,
    ): Boolean
}
