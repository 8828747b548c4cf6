package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.UserId

/** Why a send was blocked. */
sealed interface TeamChatSendBlock {
    /** Sending is blocked because the identity of these users changed; equality follows the order of [userIds]. */
    data class IdentityChanged(val userIds: List<UserId>) : TeamChatSendBlock

    /** Sending is blocked by the verified-only rule. */
    data class VerifiedOnly(val block: TeamChatVerifiedOnlyBlock) : TeamChatSendBlock
}
