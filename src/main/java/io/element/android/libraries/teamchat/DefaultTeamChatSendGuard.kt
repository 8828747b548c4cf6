package io.element.android.libraries.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.matrix.api.room.RoomMembersState
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Decides whether a message may be sent to a chat. A member whose identity is
 * known to have changed blocks the send; in a verified-only chat an unverified
 * own session or unverified members block it as well.
 */
class DefaultTeamChatSendGuard(
    private val verifiedOnlyChats: TeamChatVerifiedOnlyChats,
) {
    suspend fun blockReason(
        client: RustMatrixClient,
        chatId: RoomId,
        strictFreshCheck: Boolean,
        identityUnlocked: Set<UserId>?,
    ): TeamChatSendBlock? {
        // Refresh the chat first, but wait no longer than REFRESH_TIMEOUT for it.
        if (strictFreshCheck) {
            withTimeoutOrNull(REFRESH_TIMEOUT) {
                verifiedOnlyChats.refresh(client.sessionId, chatId)
            }
        }

        val encryptionEnforced = verifiedOnlyChats.isVerifiedOnly(chatId)
        // Not verified-only and no contacts to look at: nothing to check.
        if (!encryptionEnforced && identityUnlocked != null && identityUnlocked.isEmpty()) return null

        // Null when the chat is not found or its members are not read in time; then no identity is
        // checked, and a verified-only chat with a verified own session reports Checking.
        val members = otherMembers(client, chatId)
        val others = (members ?: emptyList())
            .let { if (encryptionEnforced || identityUnlocked == null) it else it.filter { id -> id in identityUnlocked } }
        val identities = others.associateWith { userId ->
            client.encryptionService.getUserIdentity(userId, fallbackToServer = false).getOrNull()
        }
        // Unknown maps to null so the reason becomes Checking rather than VerifyThisPhone.
        val deviceVerified = when (client.sessionVerificationService.sessionVerifiedStatus.value) {
            SessionVerifiedStatus.Verified -> true
            SessionVerifiedStatus.NotVerified -> false
            SessionVerifiedStatus.Unknown -> null
        }

        // A changed identity blocks the send before anything else.
        val changedIdentities = others.filter {
            identities[it] == IdentityState.VerificationViolation
        }
        if (changedIdentities.isNotEmpty()) {
            return TeamChatSendBlock.IdentityChanged(userIds = changedIdentities)
        }

        val reason = when {
            !encryptionEnforced -> TeamChatVerifiedOnlyBlock.None
            deviceVerified == false -> TeamChatVerifiedOnlyBlock.VerifyThisPhone

            // The own verification or the members are not known yet.
            deviceVerified == null || members == null -> TeamChatVerifiedOnlyBlock.Checking

            else -> {
                // Here others equals members, so every member has an entry; one not cached locally
                // (fallbackToServer is false) maps to null and counts as unverified.
                val unverified = members
                    .filter { identities[it] != IdentityState.Verified }
                if (unverified.isNotEmpty()) TeamChatVerifiedOnlyBlock.UnverifiedMembers(unverified)
                else TeamChatVerifiedOnlyBlock.None
            }
        }

        return if (reason == TeamChatVerifiedOnlyBlock.None) null else TeamChatSendBlock.VerifiedOnly(reason)
    }

    /**
     * The IDs of the chat's active members other than the session's own user,
     * or null if they cannot be read within [MEMBERS_TIMEOUT].
     */
    private suspend fun otherMembers(
        client: RustMatrixClient,
        chatId: RoomId,
    ): List<UserId>? {
        val room = client.getRoom(chatId) ?: return null
        // use closes the room handle once the members are read or the wait times out.
        val members = room.use {
            withTimeoutOrNull(MEMBERS_TIMEOUT) {
                // A member load starts only when none is ready; the wait below ends as soon as any
                // state carries a member list.
                if (room.membersStateFlow.value !is RoomMembersState.Ready) {
                    room.updateMembers()
                }
                room.membersStateFlow.first { it.roomMembers() != null }.roomMembers()
            }
        }
        return members
            ?.filter { it.membership.isActive() && it.userId != client.sessionId }
            ?.map { it.userId }
            .also { if (it == null) Timber.w("TeamChat: the people of $chatId could not be read before sending") }
    }

    companion object {
        val REFRESH_TIMEOUT = 5.toDuration(DurationUnit.SECONDS)
        val MEMBERS_TIMEOUT = 10.toDuration(DurationUnit.SECONDS)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val verifiedOnlyChats: Provider<out TeamChatVerifiedOnlyChats>,
    ) : Factory<DefaultTeamChatSendGuard> {
        override fun invoke(): DefaultTeamChatSendGuard = DefaultTeamChatSendGuard(verifiedOnlyChats.invoke())
    }
}
