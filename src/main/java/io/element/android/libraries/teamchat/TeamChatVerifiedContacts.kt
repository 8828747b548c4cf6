package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.flow.StateFlow

/**
 * Tracks each DM partner's current identity-verification state.
 */
interface TeamChatVerifiedContacts {
    /**
     * A user missing from the states map has not been checked yet, which differs from None.
     */
    sealed interface State {
        /** DM partner not verified. */
        data object None : State

        /** Currently verified, since [sinceMillis]. */
        data class Verified(val sinceMillis: Long) : State

        /** Verification broken; [sinceMillis] is when, if known. */
        data class Broken(val sinceMillis: Long?) : State
    }

    /** Verification state per checked user. */
    val states: StateFlow<Map<UserId, State>>

    /**
     * Counts follow the states map, with Verified and Broken entries counted separately.
     */
    val verifiedCount: StateFlow<Int>
    val brokenCount: StateFlow<Int>

    /** No-op once a user has already been checked. */
    fun ensureChecked(userId: UserId)

    /**
     * Re-checks even a user already checked, unlike ensureChecked, and returns the state found.
     */
    suspend fun refresh(userId: UserId): State
}
