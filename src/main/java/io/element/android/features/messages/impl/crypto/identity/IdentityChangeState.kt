package io.element.android.features.messages.impl.crypto.identity

import io.element.android.libraries.matrix.ui.room.RoomMemberIdentityStateChange
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyBlock
import kotlinx.collections.immutable.ImmutableList

/** Whether the chat may be written to given the verification of its people, and the members whose identity changed. */
data class IdentityChangeState(
    val roomMemberIdentityStateChanges: ImmutableList<RoomMemberIdentityStateChange>,
    val verifiedOnlyChatState: TeamChatVerifiedOnlyChatState,
    val eventSink: (IdentityChangeEvent) -> Unit,
)

/** A verified-only chat refuses to send while [block] is not None; [unverifiedNames] are the people who block it. */
data class TeamChatVerifiedOnlyChatState(
    val isVerifiedOnly: Boolean,
    val block: TeamChatVerifiedOnlyBlock,
    val unverifiedNames: ImmutableList<String>,
)

sealed interface IdentityChangeEvent {
    data class PinIdentity(val userId: String) : IdentityChangeEvent

    data class WithdrawVerification(val userId: String) : IdentityChangeEvent
}
