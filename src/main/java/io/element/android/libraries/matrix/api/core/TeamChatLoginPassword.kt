package io.element.android.libraries.matrix.api.core

import java.util.concurrent.ConcurrentHashMap

/**
 * The password and display name of a fresh sign-up, kept in memory by session id until the
 * account setup that follows the sign-in has used them.
 */
object TeamChatLoginPassword {
    /** [chosenByUser] marks an account the user has just created on this device. */
    data class PendingLogin(
        val password: String,
        val displayName: String?,
        val chosenByUser: Boolean,
    )

    val pendingLogins: MutableMap<SessionId, PendingLogin> = ConcurrentHashMap()

    /** Forgets the pending login of the session of [userId]. */
    fun discard(userId: String) {
        pendingLogins.remove(SessionId(userId))
    }
}
