/*
 * Bundles many small UI callbacks and derived-value computations into one callable, chosen by an
 * integer code set at construction. Each constructor fills the untyped slots first, second and
 * third. invoke then casts those slots to the types its branch expects. Some branches only cause
 * effects, such as sending events, launching coroutines, navigating or starting intents, and
 * return Unit. Others compute a value from the current state, such as room info, security
 * settings, a search result state, a filtered room list or a verification step. Branch 7 is the
 * only one that changes shared state, on the TeamChatTimelineArrivals object it is given.
 */
package io.element.android.features.space.impl.root

import android.content.Context
import android.widget.Toast

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.content.ContextCompat

import com.bumble.appyx.navmodel.backstack.operation.push
import com.bumble.appyx.navmodel.backstack.operation.replace
import com.freeletics.flowredux.compose.StateAndDispatch

import io.element.android.features.messages.impl.UserEventPermissions
import io.element.android.features.messages.impl.crypto.identity.IdentityChangeEvent
import io.element.android.features.messages.impl.crypto.identity.IdentityChangeState
import io.element.android.features.messages.impl.messagecomposer.CancelScheduled
import io.element.android.features.messages.impl.messagecomposer.EditScheduled
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerEvent
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerState
import io.element.android.features.messages.impl.timeline.TeamChatAppear
import io.element.android.features.messages.impl.timeline.TeamChatTimelineArrivals
import io.element.android.features.messages.impl.timeline.TimelinePresenter
import io.element.android.features.messages.impl.timeline.TimelineRoomInfo
import io.element.android.features.messages.impl.timeline.TimelineState
import io.element.android.features.messages.impl.timeline.components.receipt.bottomsheet.ReadReceiptBottomSheetEvents
import io.element.android.features.messages.impl.timeline.components.receipt.bottomsheet.ReadReceiptBottomSheetState
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.typing.TypingNotificationState
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatManagePeopleDialog
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatWorkAppDraft
import io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatWorkAppSourceKind
import io.element.android.features.preferences.impl.teamchat.admin.catalog.`TeamChatCatalogEditorEvent$Discard`
import io.element.android.features.preferences.impl.teamchat.connection.TeamChatConnectionLabel
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatInvitesState
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsEvent
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsState
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatWorkAppItem
import io.element.android.features.roomcall.api.RoomCallState
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupEvent
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupState
import io.element.android.features.securebackup.impl.setup.SetupState
import io.element.android.features.securityandprivacy.impl.editroomaddress.matchesServer
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyHistoryVisibility
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyRoomAccess
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacySettings
import io.element.android.features.teamchatnotes.impl.TeamChatNotesFlowNode
import io.element.android.features.teamchatnotes.impl.edit.BlocksEditorController
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditState
import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessagesRunner
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationPresenter
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationState
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationPresenter
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationState
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.theme.components.SearchBarResultState
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UniqueId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.api.room.join.AllowRule
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import io.element.android.libraries.matrix.api.user.UserStatus
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.ui.room.RoomMemberIdentityStateChange
import io.element.android.libraries.qrcode.startSharePlainTextIntent
import io.element.android.libraries.teamchat.TeamChatConnectionGuard
import io.element.android.libraries.teamchat.TeamChatNicknames
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.analytics.api.captureInteraction

import kotlin.math.min

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch


/**
 * The opt-in is needed because branch 8 calls SheetState.hide, which belongs to the experimental
 * Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
class SpaceViewKtExternalSyntheticLambda0 : () -> Any? {
    /**
     * Selects the branch that invoke runs: codes 0 to 28 each have a branch. Any other value falls
     * through to the last branch, which reads the slots as outgoing verification inputs.
     */
    val classId: Int
    /**
     * The slots are untyped, and what each one holds depends on classId. A value of the wrong type
     * for its branch fails only when invoke casts it, with a ClassCastException.
     */
    val second: Any?
    val first: Any?
    val third: Any?

    constructor(asyncDataState: MutableState<*>, serverName: String, roomInfoState: MutableState<*>) {
        classId = 21
        third = asyncDataState
        first = serverName
        second = roomInfoState
    }

    /**
     * Casts to function types and to MutableState of a given element type are unchecked because of
     * erasure. A wrong element type therefore shows up later, at the point of use, rather than at
     * the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Read once here and used for the equality checks in branches 21 and 23.
        val invite = JoinRule.Invite
        return when (classId) {
            // Branch 0 handles back on the space screen. In manage mode it only leaves manage
            // mode. Otherwise it sets the flag to true before running the callback, so the
            // callback already sees the flag set.
            0 -> {
                val spaceState = first as SpaceState
                val callback = second as () -> Any?
                val mutableState = third as MutableState<Boolean>
                if (spaceState.isManageMode) {
                    spaceState.eventSink(SpaceEvent.ExitManageMode)
                } else {
                    mutableState.value = true
                    callback()
                }
                Unit
            }
            1 -> {
                val identityChangeState = first as IdentityChangeState
                val change = second as RoomMemberIdentityStateChange
                // The raw user id string is passed unchanged into whichever identity event is
                // sent.
                val userId = third as String
                val eventSink = identityChangeState.eventSink
                val identityState = change.identityState
                // This toggles on the current state: a verified identity or one with a verification
                // violation has its verification withdrawn, and any other state pins the identity.
                eventSink(
                    if (identityState == IdentityState.Verified || identityState == IdentityState.VerificationViolation) {
                        IdentityChangeEvent.WithdrawVerification(userId)
                    } else {
                        IdentityChangeEvent.PinIdentity(userId)
                    }
                )
                Unit
            }
            // Branch 2 clears the state held in third to null before sending CancelScheduled with
            // the scheduled message's id.
            2 -> {
                val eventSink = first as (Any?) -> Any?
                val message = second as TeamChatScheduledMessage
                (third as MutableState<Any?>).value = null
                eventSink(CancelScheduled(message.id))
                Unit
            }
            // Branch 3 runs the callback in second first, then sends EditScheduled for the
            // message's id.
            3 -> {
                val function0 = second as () -> Any?
                val function1 = first as (Any?) -> Any?
                val message = third as TeamChatScheduledMessage
                function0()
                function1(EditScheduled(message.id))
                Unit
            }
            // Only a Loaded banner reacts; any other Visible state does nothing. An interaction is
            // recorded, the current pinned message is opened, and then the banner moves to the
            // next pinned message, so the next click targets another message.
            4 -> {
                val visible = first as PinnedMessagesBannerState.Visible
                val analyticsService = second as AnalyticsService
                val onClick = third as (Any?) -> Any?
                if (visible is PinnedMessagesBannerState.Loaded) {
                    analyticsService.captureInteraction(23)
                    val loaded = visible
                    onClick(loaded.currentPinnedMessage.eventId)
                    loaded.eventSink(PinnedMessagesBannerEvent.MoveToNextPinned)
                }
                Unit
            }
            5 -> {
                // Branch 5 builds TimelineRoomInfo from whatever the room info and permission
                // states hold at the moment invoke runs. Only the session id, DM flag, name,
                // reaction permission and predecessor room come from live data.
                val timelinePresenter = first as TimelinePresenter
                val roomInfoState = second as State<RoomInfo>
                val permissionsState = third as State<UserEventPermissions>
                // The remaining TimelineRoomInfo fields are fixed defaults.
                val joinedRustRoom = timelinePresenter.room
                val sessionId = joinedRustRoom.baseRoom.sessionId
                val isDm = roomInfoState.value.isDm
                val name = roomInfoState.value.name
                val canSendReaction = permissionsState.value.canSendReaction
                val standBy = RoomCallState.StandBy(true, false)
                val persistentList = persistentListOf<Nothing>()
                val typingNotificationState = TypingNotificationState(persistentList, false, false)
                val predecessorRoom = joinedRustRoom.baseRoom.predecessorRoom()
                TimelineRoomInfo(
                    sessionId,
                    isDm,
                    name,
                    false,
                    canSendReaction,
                    standBy,
                    persistentList,
                    typingNotificationState,
                    predecessorRoom,
                    false,
                )
            }
            6 -> {
                // Branch 6 returns an Int: the number of unseen indices for the current first
                // visible index and the current item list.
                val teamChatTimelineArrivals = first as TeamChatTimelineArrivals
                val lazyListState = second as LazyListState
                val items = (third as MutableState<ImmutableList<TimelineItem>>).value
                teamChatTimelineArrivals.unseenIndices(lazyListState.firstVisibleItemIndex, items).size
            }
            // Branch 7 finds items that became newer than the previously recorded newest event,
            // then marks them to animate or to count as unseen. It relies on index 0 being the
            // newest end of the list.
            7 -> {
                val teamChatTimelineArrivals = first as TeamChatTimelineArrivals
                val timelineState = second as TimelineState
                val lazyListState = third as LazyListState
                val timelineItems = timelineState.timelineItems
                val isLive = timelineState.isLive
                // The view counts as near the top when the first visible index is 0, 1 or 2.
                val nearTop = lazyListState.firstVisibleItemIndex < 3
                val unseen = teamChatTimelineArrivals.unseen
                val toAnimate = teamChatTimelineArrivals.toAnimate
                // A reference check, not an equality check. Getting the same list instance again
                // means nothing changed, so the branch returns without reprocessing.
                if (timelineItems === teamChatTimelineArrivals.lastItems) {
                    return Unit
                }
                // Updated before any other early return, so a later call with the same list exits
                // at the check above.
                teamChatTimelineArrivals.lastItems = timelineItems
                // The previous newest id is saved before it is overwritten, because it is needed
                // to locate where the new items end.
                val previousNewestEventId = teamChatTimelineArrivals.newestEventId
                // Only the 50 newest items are looked at.
                var newestEventIndex: Int? = null
                for (index in 0 until min(timelineItems.size, 50)) {
                    if (timelineItems[index] is TimelineItem.Event) {
                        newestEventIndex = index
                        break
                    }
                }
                // Becomes null when none of the first 50 items is an Event.
                teamChatTimelineArrivals.newestEventId = newestEventIndex?.let { timelineItems[it].identifier().value }
                // On the first run, with no event in the window, or when the timeline is not live,
                // the new newest id is recorded and nothing is marked.
                if (previousNewestEventId == null || newestEventIndex == null || !isLive) {
                    return Unit
                }
                var previousNewestIndex = -1
                for (index in 0 until min(timelineItems.size, 50)) {
                    if (timelineItems[index].identifier().value == previousNewestEventId) {
                        previousNewestIndex = index
                        break
                    }
                }
                // A value of -1 means the old newest item is no longer within the first 50. A
                // value of 0 means nothing newer arrived. In both cases nothing is marked. For
                // example, if the old newest item is now at index 3, then items 0 to 2 are the new
                // arrivals.
                if (previousNewestIndex <= 0) {
                    return Unit
                }
                // The unseen set is copied only when the first unseen item is found. This means
                // unseen.value is reassigned only when it actually grows.
                var unseenIds: MutableSet<UniqueId>? = null
                for (index in 0 until previousNewestIndex) {
                    val event = timelineItems[index] as? TimelineItem.Event ?: continue
                    val isMine = event.isMine
                    // The user's own event with a local send state gets the Send animation. Other
                    // events near the top get Arrival. The user's own event away from the top gets
                    // neither.
                    if (isMine && event.localSendState != null) {
                        toAnimate[event.id] = TeamChatAppear.Send
                    } else if (nearTop) {
                        toAnimate[event.id] = TeamChatAppear.Arrival
                    }
                    // When away from the top, only other people's new events are counted as
                    // unseen; the user's own events never are.
                    if (!nearTop && !isMine) {
                        if (unseenIds == null) {
                            unseenIds = unseen.value.toMutableSet()
                        }
                        unseenIds.add(event.id)
                    }
                }
                if (unseenIds != null) {
                    unseen.value = unseenIds
                }
                // The map is capped by clearing it entirely once it holds more than 50 entries,
                // not by trimming it.
                if (toAnimate.size > 50) {
                    toAnimate.clear()
                }
                Unit
            }
            8 -> {
                // Branch 8 runs in a coroutine because hide suspends until the sheet is hidden.
                // Dismiss is sent only after hide returns.
                val scope = first as CoroutineScope
                val sheetState = second as SheetState
                val readReceiptBottomSheetState = third as ReadReceiptBottomSheetState
                scope.launch {
                    sheetState.hide()
                    readReceiptBottomSheetState.eventSink(ReadReceiptBottomSheetEvents.Dismiss)
                }
                Unit
            }
            9 -> {
                // Branch 9 skips navigation when the event id is null, but it still resets the
                // flag to false.
                val eventId = first as String?
                val onClick = second as (Any?) -> Any?
                val mutableState = third as MutableState<Boolean>
                if (eventId != null) {
                    onClick(EventId(eventId))
                }
                mutableState.value = false
                Unit
            }
            10 -> {
                // Branch 10 always dismisses first. With a confirm callback, the dialog is cast to
                // ConfirmLock and the user is passed on. The display name falls back to the user
                // id with that fixed suffix removed, or to the id unchanged if it does not end
                // with the suffix.
                val onDismiss = second as () -> Any?
                val onConfirm = first as ((UserId, String) -> Any?)?
                val dialog = third as TeamChatManagePeopleDialog
                onDismiss()
                if (onConfirm != null) {
                    val user = (dialog as TeamChatManagePeopleDialog.ConfirmLock).user
                    val userId = user.userId
                    val displayName = user.displayName ?: userId.removeSuffix(":chat.example")
                    onConfirm(UserId(userId), displayName)
                }
                Unit
            }
            11 -> {
                // Branches 11 and 12 each send ChangeDraft with a copy of the captured draft that
                // has one field replaced. Every other field keeps the value it had when the draft
                // was captured.
                val draft = first as TeamChatWorkAppDraft
                val resolver = second as TeamChatWorkApp.Resolver
                val eventSink = third as (Any?) -> Any?
                eventSink(TeamChatAdminAppsEvent.ChangeDraft(draft.copy(resolver = resolver)))
                Unit
            }
            12 -> {
                val draft = first as TeamChatWorkAppDraft
                val kind = second as TeamChatWorkAppSourceKind
                val eventSink = third as (Any?) -> Any?
                eventSink(TeamChatAdminAppsEvent.ChangeDraft(draft.copy(sourceKind = kind)))
                Unit
            }
            13 -> {
                // Branch 13 clears the flag, sends Discard and then runs onDone, in that order.
                val eventSink = first as (Any?) -> Any?
                val onDone = second as () -> Any?
                (third as MutableState<Boolean>).value = false
                eventSink(`TeamChatCatalogEditorEvent$Discard`.INSTANCE)
                onDone()
                Unit
            }
            14 -> {
                // Branch 14 opens the VPN settings only for DNS_LEAK. Any other label sets the
                // flag to true instead.
                val label = first as TeamChatConnectionLabel
                val context = second as Context
                val mutableState = third as MutableState<Boolean>
                if (label == TeamChatConnectionLabel.DNS_LEAK) {
                    TeamChatConnectionGuard.openVpnSettings(context)
                } else {
                    mutableState.value = true
                }
                Unit
            }
            15 -> {
                // Branch 15 does nothing when there is no share text.
                val invitesState = first as TeamChatInvitesState
                val context = second as Context
                val chooserTitle = third as String
                val shareText = invitesState.shareText
                if (shareText != null) {
                    context.startSharePlainTextIntent(chooserTitle, shareText)
                }
                Unit
            }
            16 -> {
                // Branch 16 clears the app's problem by its id before opening the item.
                val installAppsState = first as TeamChatInstallAppsState
                val item = second as TeamChatWorkAppItem
                val onOpen = third as (Any?) -> Any?
                installAppsState.eventSink(TeamChatInstallAppsEvent.DismissProblem(item.app.id))
                onOpen(item)
                Unit
            }
            17 -> {
                // Branch 17 returns a Boolean: true only when the text is not blank and the
                // emoji-and-text pair differs from the current status. For example, with status
                // null and text "Busy" it gives true; with text of only spaces it gives false.
                val textFieldState = first as TextFieldState
                val emoji = second as String
                val status = third as UserStatus?
                val text = textFieldState.text.toString()
                !(text.isBlank() || UserStatus(emoji, text) == status)
            }
            18 -> {
                // Branch 18 takes the formatted recovery key from either the Created or the
                // CreatedAndSaved step. RecoveryKeyHasBeenSaved is sent after the share intent is
                // started.
                val context = first as Context
                val chooserTitle = second as String
                val secureBackupSetupState = third as SecureBackupSetupState
                val setupState = secureBackupSetupState.setupState
                val recoveryKey = when (setupState) {
                    is SetupState.Created -> setupState.formattedRecoveryKey
                    is SetupState.CreatedAndSaved -> setupState.formattedRecoveryKey
                    else -> null
                }
                context.startSharePlainTextIntent(chooserTitle, recoveryKey!!)
                secureBackupSetupState.eventSink(SecureBackupSetupEvent.RecoveryKeyHasBeenSaved)
                Unit
            }
            19 -> {
                // Branch 19 compares the result with 0, which is
                // PackageManager.PERMISSION_GRANTED. If camera access is already granted,
                // onGranted runs directly; otherwise the launcher asks for the permission.
                val context = first as Context
                val onGranted = second as () -> Any?
                val launcher = third as ManagedActivityResultLauncher<String, *>
                if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0) {
                    onGranted()
                } else {
                    launcher.launch("android.permission.CAMERA")
                }
                Unit
            }
            20 -> {
                // Branch 20 runs the callback first, then shows the message as a short toast.
                val callback = second as () -> Any?
                val context = first as Context
                val message = third as String
                callback()
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                Unit
            }
            21 -> {
                // Branch 21 builds SecurityAndPrivacySettings from the current room info and the
                // async state.
                val asyncDataState = third as MutableState<AsyncData<Boolean>>
                val serverName = first as String
                val roomInfoState = second as State<RoomInfo>
                // Both restricted variants keep only the RoomMembership allow rules, as room ids.
                // For example, Restricted with two membership rules and one other rule gives
                // SpaceMember with two ids. A null join rule maps to InviteOnly.
                val joinRule = roomInfoState.value.joinRule
                val access: SecurityAndPrivacyRoomAccess = when {
                    joinRule == JoinRule.Public -> SecurityAndPrivacyRoomAccess.Anyone
                    joinRule == JoinRule.Knock -> SecurityAndPrivacyRoomAccess.AskToJoin
                    joinRule is JoinRule.KnockRestricted -> SecurityAndPrivacyRoomAccess.AskToJoinWithSpaceMember(
                        joinRule.rules
                            .filterIsInstance<AllowRule.RoomMembership>()
                            .map { RoomId(it.roomId) }
                            .toImmutableList()
                    )
                    joinRule is JoinRule.Restricted -> SecurityAndPrivacyRoomAccess.SpaceMember(
                        joinRule.rules
                            .filterIsInstance<AllowRule.RoomMembership>()
                            .map { RoomId(it.roomId) }
                            .toImmutableList()
                    )
                    // Any other join rule throws NoWhenBranchMatchedException.
                    joinRule == invite || joinRule is JoinRule.Custom || joinRule == null -> SecurityAndPrivacyRoomAccess.InviteOnly
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
                // A null encryption flag counts as not encrypted.
                val isEncrypted = roomInfoState.value.isEncrypted == true
                val asyncData = asyncDataState.value
                val historyVisibility = roomInfoState.value.historyVisibility
                // Joined and Invited both map to Invited, and a Custom visibility maps to Shared.
                val visibility = when {
                    historyVisibility == RoomHistoryVisibility.Joined ||
                        historyVisibility == RoomHistoryVisibility.Invited -> SecurityAndPrivacyHistoryVisibility.Invited
                    historyVisibility == RoomHistoryVisibility.Shared -> SecurityAndPrivacyHistoryVisibility.Shared
                    historyVisibility == RoomHistoryVisibility.WorldReadable -> SecurityAndPrivacyHistoryVisibility.WorldReadable
                    historyVisibility is RoomHistoryVisibility.Custom -> SecurityAndPrivacyHistoryVisibility.Shared
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
                val roomInfo = roomInfoState.value
                val alternativeAliases = roomInfo.alternativeAliases
                // Prefer an alias on the given server, else the first known alias.
                val address = (listOfNotNull(roomInfo.canonicalAlias) + alternativeAliases)
                    .firstOrNull { it.matchesServer(serverName) }?.value
                    ?: (listOfNotNull(roomInfo.canonicalAlias) + alternativeAliases).firstOrNull()?.value
                // For the address: if the canonical alias is on another server and an alternative
                // alias is on serverName, the alternative is chosen. If none matches, the
                // canonical alias is used. With no aliases at all, the address is null.
                SecurityAndPrivacySettings(access, isEncrypted, visibility, address, asyncData)
            }
            22 -> {
                // Branch 22 gives priority to results. An empty list gives NoResultsFound only
                // while the search is active and the text is non-empty; otherwise the state is
                // Initial.
                val textFieldState = first as TextFieldState
                val resultsState = second as State<ImmutableList<Any?>>
                val activeState = third as MutableState<Boolean>
                if (resultsState.value.isNotEmpty()) {
                    SearchBarResultState.Results(resultsState.value)
                } else if (activeState.value && textFieldState.text.length > 0) {
                    SearchBarResultState.NoResultsFound
                } else {
                    SearchBarResultState.Initial
                }
            }
            23 -> {
                // Branch 23 removes hidden room ids, then rooms the user has left whose join rule
                // is invite, and then spaces when that flag is set. For example, five children
                // with one hidden and one left invite room give three rooms, or fewer once spaces
                // are dropped.
                val childrenState = first as State<*>
                val hiddenIdsState = third as MutableState<Set<*>>
                val hideSpacesState = second as MutableState<Boolean>
                val rooms = childrenState.value as List<SpaceRoom>
                val visibleRooms = rooms.filter { room ->
                    room.roomId !in hiddenIdsState.value
                }
                val shownRooms = visibleRooms.filterNot { room ->
                    room.state == CurrentUserMembership.LEFT && room.joinRule == invite
                }
                if (hideSpacesState.value) {
                    shownRooms.filter { !it.isSpace }.toImmutableList()
                } else {
                    shownRooms.toImmutableList()
                }
            }
            24 -> {
                // Branch 24 treats the target as Edit. For a note without an id, the Edit entry is
                // replaced by one carrying the state's note id before the share picker is pushed
                // on top, so going back returns to an editor that has an id.
                val target = first as TeamChatNotesFlowNode.NavTarget
                val backstack = (second as TeamChatNotesFlowNode).backstack
                val noteId = (third as TeamChatNoteEditState).noteId
                if ((target as TeamChatNotesFlowNode.NavTarget.Edit).noteId == null) {
                    backstack.replace(TeamChatNotesFlowNode.NavTarget.Edit(noteId))
                }
                backstack.push(TeamChatNotesFlowNode.NavTarget.SharePicker(noteId))
                Unit
            }
            25 -> {
                // Branch 25 puts the cursor at the end of the last block's text. The keyboard is
                // shown even when there are no blocks, unless the keyboard controller is null.
                val noteEditState = first as TeamChatNoteEditState
                val keyboardController = second as SoftwareKeyboardController?
                val blocksEditorController = third as BlocksEditorController
                val block = noteEditState.blocks.lastOrNull()
                if (block != null) {
                    blocksEditorController.focus(block, block.text.length)
                }
                keyboardController?.show()
                Unit
            }
            26 -> {
                // Branch 26 updates the store under the room id string wrapped as a UserId,
                // removing every entry whose id equals the message's id.
                val runner = first as TeamChatScheduledMessagesRunner
                val roomId = second as String
                val message = third as TeamChatScheduledMessage
                val store = runner.store
                val id = message.id
                store.update(UserId(roomId)) { messages -> messages.filterNot { it.id == id } }
                Unit
            }
            27 -> {
                // Branch 27 starts the nickname resolution in the given scope and does not use its
                // result here.
                val scope = first as CoroutineScope
                val nicknames = second as TeamChatNicknames
                val userId = third as String
                scope.launch {
                    nicknames.resolve(userId)
                }
                Unit
            }
            28 -> {
                // Branch 28 maps the incoming verification machine state to a UI step. Initial,
                // null, and accepting or rejecting the request all give Step.Initial. Its last
                // flag is true only while accepting or rejecting.
                val presenter = first as IncomingVerificationPresenter
                val stateAndDispatch = second as StateAndDispatch<*, *>
                val formattedDate = third as String
                val machineState = stateAndDispatch.state.value as IncomingVerificationStateMachine.State?
                val details = presenter.verificationRequest.details
                val rejecting = IncomingVerificationStateMachine.State.RejectingIncomingVerification
                val accepting = IncomingVerificationStateMachine.State.AcceptingIncomingVerification
                if (machineState is IncomingVerificationStateMachine.State.Initial ||
                    machineState == accepting ||
                    machineState == rejecting ||
                    machineState == null
                ) {
                    IncomingVerificationState.Step.Initial(
                        details.deviceDisplayName,
                        details.deviceId,
                        formattedDate,
                        machineState == accepting || machineState == rejecting,
                    )
                } else when {
                    // A challenge that has just been received shows as Verifying with false.
                    // Accepting or rejecting that challenge shows the same data with true.
                    machineState is IncomingVerificationStateMachine.State.ChallengeReceived ->
                        IncomingVerificationState.Step.Verifying(machineState.data, false)
                    machineState == IncomingVerificationStateMachine.State.Completed ->
                        IncomingVerificationState.Step.Completed
                    machineState == IncomingVerificationStateMachine.State.Canceling ||
                        machineState == IncomingVerificationStateMachine.State.Failure ->
                        IncomingVerificationState.Step.Failure
                    machineState is IncomingVerificationStateMachine.State.AcceptingChallenge ->
                        IncomingVerificationState.Step.Verifying(machineState.data, true)
                    machineState is IncomingVerificationStateMachine.State.RejectingChallenge ->
                        IncomingVerificationState.Step.Verifying(machineState.data, true)
                    machineState == IncomingVerificationStateMachine.State.Canceled ->
                        IncomingVerificationState.Step.Canceled
                    machineState == IncomingVerificationStateMachine.State.TimedOut ->
                        IncomingVerificationState.Step.TimedOut
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
            else -> {
                // This branch handles every classId not matched above, reading the slots as an
                // outgoing verification presenter, the machine's state holder and the session's
                // verified status.
                val presenter = first as OutgoingVerificationPresenter
                val stateAndDispatch = second as StateAndDispatch<*, *>
                val verifiedStatusState = third as State<SessionVerifiedStatus>
                // Requests other than CurrentSession or User throw NoWhenBranchMatchedException.
                when (presenter.verificationRequest) {
                    is VerificationRequest.Outgoing.CurrentSession -> {
                        // For the current session, the step depends on the verified status.
                        // Unknown gives Loading, and NotVerified follows the machine state.
                        // Verified gives Exit when the machine is still Initial and the
                        // device-verified screen is not requested; otherwise it gives Completed.
                        val verifiedStatus = verifiedStatusState.value
                        when {
                            verifiedStatus == SessionVerifiedStatus.Unknown -> OutgoingVerificationState.Step.Loading
                            verifiedStatus == SessionVerifiedStatus.NotVerified ->
                                presenter.toVerificationStep(stateAndDispatch.state.value as OutgoingVerificationStateMachine.State)
                            verifiedStatus == SessionVerifiedStatus.Verified -> {
                                if (stateAndDispatch.state.value == OutgoingVerificationStateMachine.State.Initial &&
                                    !presenter.showDeviceVerifiedScreen
                                ) {
                                    OutgoingVerificationState.Step.Exit
                                } else {
                                    OutgoingVerificationState.Step.Completed
                                }
                            }
                            else -> {
                                throw NoWhenBranchMatchedException()
                            }
                        }
                    }
                    is VerificationRequest.Outgoing.User ->
                        presenter.toVerificationStep(stateAndDispatch.state.value as OutgoingVerificationStateMachine.State)
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
        }
    }

    /**
     * Takes a caller-chosen code and stores the callback in second, which is where branches 0, 3,
     * 13 and 20 read it.
     */
    constructor(classId: Int, first: Any?, third: Any?, callback: () -> Any?) {
        this.classId = classId
        second = callback
        this.first = first
        this.third = third
    }

    /**
     * Fixes the code at 23. The hidden ids go into third and the hide-spaces flag into second,
     * matching what branch 23 reads.
     */
    constructor(children: State<*>, hiddenIdsState: MutableState<*>, hideSpacesState: MutableState<*>) {
        classId = 23
        first = children
        third = hiddenIdsState
        second = hideSpacesState
    }

    /**
     * Stores the three values in slot order under the given code.
     */
    constructor(first: Any?, second: Any?, third: Any?, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
    }
}
