package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.UserId

/** The reasons sending can be blocked in verified-only mode. None means no block. */
sealed interface TeamChatVerifiedOnlyBlock {
    data object None : TeamChatVerifiedOnlyBlock

    /** This device must be verified first. */
    data object VerifyThisPhone : TeamChatVerifiedOnlyBlock

    /** The own verification or the members are not known yet. */
    data object Checking : TeamChatVerifiedOnlyBlock

    /** Blocks because of the listed members; equality follows the order of [userIds]. */
    data class UnverifiedMembers(val userIds: List<UserId>) : TeamChatVerifiedOnlyBlock
}
