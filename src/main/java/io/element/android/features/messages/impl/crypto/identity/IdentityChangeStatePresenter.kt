package io.element.android.features.messages.impl.crypto.identity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService
import io.element.android.libraries.matrix.ui.room.IdentityRoomMember
import io.element.android.libraries.matrix.ui.room.RoomMemberIdentityStateChange
import io.element.android.libraries.teamchat.TeamChatVerifiedContacts
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyBlock
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyChats
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Whether the room may be written to given the verification of its people: in a verified-only chat, sending waits
 * while this phone is not verified and stops while a member's identity is not verified; the members whose identity
 * changed since it was pinned or verified are listed, and the user may pin a member's new identity or withdraw the
 * verification of a changed one.
 */
class IdentityChangeStatePresenter(
    private val room: JoinedRustRoom,
    private val encryptionService: RustEncryptionService,
    private val verifiedContacts: TeamChatVerifiedContacts,
    private val verifiedOnlyChats: TeamChatVerifiedOnlyChats,
    private val sessionVerificationService: RustSessionVerificationService,
) : Presenter<IdentityChangeState> {
    @Composable
    override fun present(): IdentityChangeState {
        val scope = rememberCoroutineScope()
        val roomId = room.roomId
        // The first frame uses the rule already known; repeated values do not recompose.
        val isVerifiedOnlyFlow = remember { verifiedOnlyChats.isVerifiedOnlyFlow(roomId).distinctUntilChanged() }
        val isVerifiedOnly = isVerifiedOnlyFlow.collectAsState(verifiedOnlyChats.isVerifiedOnly(roomId))
        LaunchedEffect(Unit) {
            verifiedOnlyChats.refresh(room.sessionId, roomId)
                .onFailure { Timber.w(it, "Could not read whether $roomId is verified-only") }
        }
        val sessionVerifiedStatus = sessionVerificationService.sessionVerifiedStatus.collectAsState()
        val membersState = room.membersStateFlow.collectAsState()
        val verifiedStates = verifiedContacts.states.collectAsState()
        // Only active members other than this session count; null while the member list is not loaded.
        val otherMembers = membersState.value.roomMembers()?.filter { member ->
            member.membership.isActive() && member.userId.value != room.sessionId.value
        }
        LaunchedEffect(isVerifiedOnly.value) {
            if (isVerifiedOnly.value) room.updateMembers()
        }
        val memberIds = otherMembers?.map { it.userId }
        // Read again whenever an identity in the account's rooms changes (a reset, a pin, a withdrawal).
        val identityUpdates = remember { mutableIntStateOf(0) }
        LaunchedEffect(Unit) { encryptionService.userIdentityUpdateFlow().collect { identityUpdates.intValue++ } }
        val roomMemberIdentityStateChanges = produceState<ImmutableList<RoomMemberIdentityStateChange>>(persistentListOf(), otherMembers, identityUpdates.intValue) {
            value = otherMembers.orEmpty().mapNotNull { member ->
                val identityState = encryptionService.getUserIdentity(member.userId).getOrNull()
                if (identityState != IdentityState.PinViolation && identityState != IdentityState.VerificationViolation) return@mapNotNull null
                val name = member.displayName ?: member.userId.extractedDisplayName
                val avatarData = AvatarData(member.userId.value, name, member.avatarUrl, AvatarSize.ComposerAlert)
                RoomMemberIdentityStateChange(IdentityRoomMember(avatarData, member.userId, name), identityState)
            }.toImmutableList()
        }
        // The id list compares by content, so an unchanged membership does not check the members again.
        LaunchedEffect(isVerifiedOnly.value, memberIds) {
            if (isVerifiedOnly.value) memberIds?.forEach(verifiedContacts::ensureChecked)
        }
        val isSessionVerified = when (sessionVerifiedStatus.value) {
            SessionVerifiedStatus.Verified -> true
            SessionVerifiedStatus.NotVerified -> false
            SessionVerifiedStatus.Unknown -> null
        }
        val isContactVerified = { userId: UserId -> verifiedStates.value[userId] is TeamChatVerifiedContacts.State.Verified }
        // In a verified-only room an unverified phone blocks with VerifyThisPhone; a verified one with the members
        // known blocks only while some member is unverified; anything else is still being checked.
        val block = when {
            !isVerifiedOnly.value -> TeamChatVerifiedOnlyBlock.None
            isSessionVerified == false -> TeamChatVerifiedOnlyBlock.VerifyThisPhone
            isSessionVerified != null && memberIds != null ->
                memberIds.filterNot(isContactVerified).takeIf { it.isNotEmpty() }
                    ?.let { TeamChatVerifiedOnlyBlock.UnverifiedMembers(it) } ?: TeamChatVerifiedOnlyBlock.None
            else -> TeamChatVerifiedOnlyBlock.Checking
        }
        val unverifiedIds = (block as? TeamChatVerifiedOnlyBlock.UnverifiedMembers)?.userIds.orEmpty()
        // A member no longer in the list shows the raw id.
        val unverifiedNames = unverifiedIds.map { userId ->
            otherMembers?.firstOrNull { it.userId == userId }?.let { it.displayName ?: it.userId.extractedDisplayName } ?: userId.value
        }
        val verifiedOnlyChatState = TeamChatVerifiedOnlyChatState(isVerifiedOnly.value, block, unverifiedNames.toImmutableList())
        return IdentityChangeState(roomMemberIdentityStateChanges.value, verifiedOnlyChatState) { event ->
            scope.launch {
                when (event) {
                    is IdentityChangeEvent.PinIdentity -> encryptionService.pinUserIdentity(UserId(event.userId))
                    is IdentityChangeEvent.WithdrawVerification -> encryptionService.withdrawVerification(UserId(event.userId))
                }.onFailure { Timber.e(it, "Could not change the identity: $event") }
            }
        }
    }

    class MetroFactory(
        private val room: Provider<JoinedRustRoom>,
        private val encryptionService: Provider<RustEncryptionService>,
        private val verifiedContacts: Provider<out TeamChatVerifiedContacts>,
        private val verifiedOnlyChats: Provider<out TeamChatVerifiedOnlyChats>,
        private val sessionVerificationService: Provider<RustSessionVerificationService>,
    ) : Factory<IdentityChangeStatePresenter> {
        override fun invoke(): IdentityChangeStatePresenter = newInstance(
            room.invoke(), encryptionService.invoke(), verifiedContacts.invoke(), verifiedOnlyChats.invoke(), sessionVerificationService.invoke(),
        )

        companion object {
            fun create(
                room: Provider<JoinedRustRoom>,
                encryptionService: Provider<RustEncryptionService>,
                verifiedContacts: Provider<out TeamChatVerifiedContacts>,
                verifiedOnlyChats: Provider<out TeamChatVerifiedOnlyChats>,
                sessionVerificationService: Provider<RustSessionVerificationService>,
            ) = MetroFactory(room, encryptionService, verifiedContacts, verifiedOnlyChats, sessionVerificationService)

            fun newInstance(
                room: JoinedRustRoom,
                encryptionService: RustEncryptionService,
                verifiedContacts: TeamChatVerifiedContacts,
                verifiedOnlyChats: TeamChatVerifiedOnlyChats,
                sessionVerificationService: RustSessionVerificationService,
            ) = IdentityChangeStatePresenter(room, encryptionService, verifiedContacts, verifiedOnlyChats, sessionVerificationService)
        }
    }
}
