package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.flow.StateFlow

/**
 * "Last seen" presence.
 */
interface TeamChatLastSeen {
    /** Whether this user is currently sharing last-seen. */
    val isShared: StateFlow<Boolean>

    /** Enable or disable sharing. */
    fun setShared(shared: Boolean)

    /**
     * Last-seen as shown to another user: online now, an exact time, or only "recently".
     */
    sealed interface Value {
        data object Online : Value
        data class At(val timestampMillis: Long) : Value
        data object Recently : Value
    }

    /**
     * Publish this user's last-seen, or remove it.
     */
    suspend fun publish(sessionId: SessionId, shared: Boolean): Result<Unit>

    /**
     * Returns a Value directly rather than a Result, so callers always get some presence state.
     */
    suspend fun lastSeen(sessionId: SessionId, userId: UserId): Value
}
