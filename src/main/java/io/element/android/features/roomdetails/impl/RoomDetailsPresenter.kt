package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import dev.zacsweers.metro.Provider
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.features.securityandprivacy.api.SecurityAndPrivacyPermissions
import io.element.android.features.securityandprivacy.api.securityAndPrivacyPermissions
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.teamchat.TeamChatContentRestriction
import io.element.android.libraries.teamchat.TeamChatDisappearingMessages
import io.element.android.libraries.teamchat.TeamChatLastSeen
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyChats
import io.element.android.libraries.textcomposer.TextComposerActionLambda12
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The details of one room as the server holds them: name, alias, avatar, topic, members and
 * encryption, kept up to date while shown. A DM shows the other person. The user marks the room
 * read or unread, mutes or unmutes it, makes it a favourite, copies its link, and, where allowed,
 * sets its disappearing messages, verified-only and content restriction here.
 */
class RoomDetailsPresenter(
    val room: JoinedRustRoom,
    private val leaveRoomPresenter: LeaveRoomPresenter,
    val clipboardHelper: AndroidClipboardHelper,
    private val snackbarDispatcher: SnackbarDispatcher,
    val verifiedOnlyChats: TeamChatVerifiedOnlyChats,
    val contentRestriction: TeamChatContentRestriction,
    val disappearingMessages: TeamChatDisappearingMessages,
    private val lastSeen: TeamChatLastSeen,
    val dispatchers: CoroutineDispatchers,
) : Presenter<RoomDetailsState> {
    /** Creates the room's presenter; the room graph gives every argument. */
    fun interface Factory {
        fun create(): RoomDetailsPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): RoomDetailsPresenter = delegateFactory()
        }
    }

    /** Metro's factory in the plain form: one provider for each constructor argument. */
    class MetroFactory(
        private val room: Provider<*>,
        private val leaveRoomPresenter: Provider<*>,
        private val clipboardHelper: Provider<*>,
        private val snackbarDispatcher: Provider<*>,
        private val verifiedOnlyChats: Provider<*>,
        private val contentRestriction: Provider<*>,
        private val disappearingMessages: Provider<*>,
        private val lastSeen: Provider<*>,
        private val dispatchers: Provider<*>,
    ) : dev.zacsweers.metro.internal.Factory<RoomDetailsPresenter> {
        override fun invoke(): RoomDetailsPresenter = RoomDetailsPresenter(
            room() as JoinedRustRoom,
            leaveRoomPresenter() as LeaveRoomPresenter,
            clipboardHelper() as AndroidClipboardHelper,
            snackbarDispatcher() as SnackbarDispatcher,
            verifiedOnlyChats() as TeamChatVerifiedOnlyChats,
            contentRestriction() as TeamChatContentRestriction,
            disappearingMessages() as TeamChatDisappearingMessages,
            lastSeen() as TeamChatLastSeen,
            dispatchers() as CoroutineDispatchers,
        )
    }

    /** What the own user may change in the room, by its power levels. */
    data class Permissions(val securityAndPrivacyPermissions: SecurityAndPrivacyPermissions)

    /** The first read of the room's settings; a change waits for it ([RoomDetailsPresenterPresent61]). */
    var refreshed: Job? = null
        private set

    @Composable
    override fun present(): RoomDetailsState {
        val scope = rememberCoroutineScope()
        val leaveRoomState = leaveRoomPresenter.present()
        val info by room.roomInfoFlow.collectAsState()
        val membersState by room.membersStateFlow.collectAsState()
        LaunchedEffect(info) { room.updateMembers() }
        val members = membersState.roomMembers().orEmpty()
        val heroes = members.filter { it.userId != room.sessionId && it.membership.isActive() }.toImmutableList()
        // Every joined member is offered to add a topic; the server holds the change to the room's power levels.
        val topic = info.topic
        val roomTopic = when {
            topic != null -> RoomTopicState.ExistingTopic(topic)
            info.currentUserMembership == CurrentUserMembership.JOINED -> RoomTopicState.CanAddTopic
            else -> RoomTopicState.Hidden
        }
        val otherMember = heroes.singleOrNull { it.membership == RoomMembershipState.JOIN }
        val roomType = if (info.isDm && otherMember != null) RoomDetailsType.Dm(otherMember) else RoomDetailsType.Room
        val sessionId = room.sessionId
        val isVerifiedOnly = remember { mutableStateOf(verifiedOnlyChats.isVerifiedOnly(room.roomId)) }
        val isContentRestricted = remember { mutableStateOf(contentRestriction.isRestricted(room.roomId)) }
        LaunchedEffect(Unit) {
            launch { verifiedOnlyChats.isVerifiedOnlyFlow(room.roomId).collect { isVerifiedOnly.value = it } }
            contentRestriction.isRestrictedFlow(room.roomId).collect { isContentRestricted.value = it }
        }
        val lifetimes by disappearingMessages.lifetimes.collectAsState()
        // A change waits for this first read, so that the read's older answer can't overwrite it.
        refreshed = remember {
            scope.launch {
                verifiedOnlyChats.refresh(sessionId, room.roomId)
                contentRestriction.refresh(sessionId.value, room.roomId.value)
                disappearingMessages.refresh(sessionId.value, room.roomId)
            }
        }
        val dmUserLastSeen by produceState<TeamChatLastSeen.Value?>(null, otherMember?.userId, info.isDm) {
            value = otherMember?.takeIf { info.isDm }?.let { lastSeen.lastSeen(sessionId, it.userId) }
        }
        // Room state is the moderators' (power 50 and up) and the creators'.
        val canChangeState = (info.roomPowerLevels?.powerLevelOf(sessionId) ?: 0L) >= 50L || sessionId in info.creators
        // At most one change of each runs at a time: set before launching, cleared when the server answered.
        val pendingVerifiedOnly = remember { mutableStateOf<Boolean?>(null) }
        val pendingContentRestriction = remember { mutableStateOf<Boolean?>(null) }
        val isEncrypted = rememberUpdatedState(info.isEncrypted)
        val permissions = produceState(Permissions(SecurityAndPrivacyPermissions.DEFAULT), info) {
            room.roomPermissions().getOrNull()?.use { value = Permissions(it.securityAndPrivacyPermissions()) }
        }
        val joinRule = rememberUpdatedState(info.joinRule)
        val canInvite by produceState(false, info.roomPowerLevels) {
            value = room.baseRoom.powerLevels().getOrNull()?.let { (info.roomPowerLevels?.powerLevelOf(sessionId) ?: 0L) >= it.invite } ?: false
        }
        // A DM has no security and privacy screen; a room has one when the user may change any of it.
        val canShowSecurityAndPrivacy = remember(info.isDm) { derivedStateOf(TextComposerActionLambda12(info.isDm, permissions, joinRule, 6)) }
        val eventSink = remember(leaveRoomState, canChangeState) {
            RoomDetailsPresenterPresent61(
                leaveRoomState, this@RoomDetailsPresenter, scope, snackbarDispatcher, canChangeState, canChangeState, isEncrypted,
                pendingVerifiedOnly, isVerifiedOnly, pendingContentRestriction, isContentRestricted,
            )
        }

        return RoomDetailsState(
            roomId = room.roomId.value,
            roomName = info.name,
            roomAlias = info.canonicalAlias?.value,
            roomAvatarUrl = info.avatarUrl,
            roomTopic = roomTopic,
            memberCount = info.joinedMembersCount,
            heroes = heroes,
            isEncrypted = info.isEncrypted,
            isPublic = info.joinRule == JoinRule.Public,
            roomType = roomType,
            hasNewContent = info.numUnreadMessages > 0 || info.isMarkedUnread,
            roomNotificationMode = info.userDefinedNotificationMode,
            leaveRoomState = leaveRoomState,
            isTombstoned = info.isTombstoned,
            disappearingMessagesLifetime = lifetimes[room.roomId.value],
            dmUserLastSeen = dmUserLastSeen,
            canShowSecurityAndPrivacy = canShowSecurityAndPrivacy.value as Boolean,
            canInvite = canInvite,
            pinnedMessagesCount = remember(info) { room.pinnedEventIds().size },
            knockRequestsCount = members.count { it.membership == RoomMembershipState.KNOCK },
            isFavorite = info.isFavorite,
            verifiedOnly = isVerifiedOnly.value,
            contentRestriction = isContentRestricted.value,
            eventSink = eventSink,
        )
    }
}
