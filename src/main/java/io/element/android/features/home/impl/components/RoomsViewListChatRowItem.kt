/*
 * Builds the room rows of a LazyColumn. chatRows emits one keyed item per summary. Invites get a
 * plain RoomSummaryRow; every other summary goes through ChatRowItem, which builds read/unread,
 * favourite, mute, secret-folder and delete swipe actions, mirrors them as accessibility actions,
 * wraps the row in TeamChatSwipeActionsBox and adds a divider. Each action sends a RoomListEvent
 * through sink, except the secret-folder action, which calls onMoveToSecretFolder. All rows built
 * by one chatRows call share the same swipeGroup.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.model.RoomSummaryDisplayType
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.libraries.designsystem.teamchat.TeamChatSwipeAction
import io.element.android.libraries.designsystem.teamchat.TeamChatSwipeActionsBox
import io.element.android.libraries.designsystem.teamchat.TeamChatSwipeGroup
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/** Chat-row body (swipe actions box + room row + divider). */
@Composable
private fun LazyItemScope.ChatRowItem(
    items: List<RoomListRoomSummary>,
    rows: List<RoomListRoomSummary>,
    index: Int,
    state: RoomListContentState.Rooms,
    onRoomSelected: (RoomListRoomSummary) -> Unit,
    swipeGroup: TeamChatSwipeGroup,
    sink: (RoomListEvent) -> Unit,
    compact: Boolean,
    onlineUserIds: ImmutableSet<UserId>,
    hideInvitesAvatars: Boolean,
    onMoveToSecretFolder: (RoomListRoomSummary) -> Unit,
) {
    // index comes from itemsIndexed over this same list, so it is always in range here.
    val room = items[index]
    // animateItem lets the LazyColumn animate this row when its key appears, disappears or changes
    // position.
    Column(modifier = Modifier.animateItem()) {
        val isFavourite = room.isFavorite
        val isMuted = room.userDefinedNotificationMode == RoomNotificationMode.MUTE
        // A room with new content offers MarkRead. Otherwise the same slot offers MarkReadOrUnread
        // with the unread label, so the leading action flips whenever hasNewContent changes.
        val readAction = if (room.hasNewContent) {
            TeamChatSwipeAction(
                label = stringResource(R.string.teamchat_swipe_read),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_mark_as_read),
                critical = false,
                onClick = remember(room) {
                    // remember(room) rebuilds the handler only when the room summary changes, so
                    // the captured room stays current while unchanged rows keep the same instance.
                    RoomSummaryRowAction(
                        sink = sink,
                        room = room,
                        kind = RoomSummaryKind.MarkRead,
                    )
                },
            )
        } else {
            TeamChatSwipeAction(
                label = stringResource(R.string.teamchat_swipe_unread),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_mark_as_unread),
                critical = false,
                onClick = remember(room) {
                    RoomSummaryRowAction(
                        sink = sink,
                        room = room,
                        kind = RoomSummaryKind.MarkReadOrUnread,
                    )
                },
            )
        }
        // The label and icon both follow isFavorite, while the handler sends the same
        // ToggleFavorite kind in both cases.
        val favouriteAction = TeamChatSwipeAction(
            label = stringResource(
                if (isFavourite) R.string.teamchat_swipe_unfavourite else R.string.teamchat_swipe_favourite,
            ),
            icon = if (isFavourite) {
                ImageVector.vectorResource(R.drawable.ic_compound_favourite)
            } else {
                ImageVector.vectorResource(R.drawable.ic_compound_favourite_solid)
            },
            critical = false,
            onClick = remember(room) {
                RoomSummaryRowAction(
                    sink = sink,
                    room = room,
                    kind = RoomSummaryKind.ToggleFavorite,
                )
            },
        )
        // Only MUTE counts as muted; any other user-defined mode, including none, shows the mute
        // label. The handler is keyed on isMuted as well as room, so it captures the state that
        // matches the label.
        val muteAction = TeamChatSwipeAction(
            label = stringResource(
                if (isMuted) R.string.teamchat_swipe_unmute else R.string.teamchat_swipe_mute,
            ),
            icon = if (isMuted) {
                ImageVector.vectorResource(R.drawable.ic_compound_notifications)
            } else {
                ImageVector.vectorResource(R.drawable.ic_compound_notifications_off)
            },
            critical = false,
            onClick = remember(room, isMuted) {
                MuteNotificationAction(sink = sink, room = room, isMuted = isMuted)
            },
        )
        // Home's move into the secret folder (the first commit's onMoveToSecretFolder), after the unlock.
        val secretFolderAction = TeamChatSwipeAction(
            label = stringResource(R.string.teamchat_secret_folder_move),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_folder),
            critical = false,
            onClick = remember(room) { { onMoveToSecretFolder(room) } },
        )
        // This order sets the order of the trailing actions: mute first, then the folder, then delete.
        val deleteActions = arrayOf(
            muteAction,
            secretFolderAction,
            TeamChatSwipeAction(
                label = stringResource(R.string.teamchat_swipe_delete),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_delete),
                critical = true,
                onClick = remember(room) {
                    // Delete is the only action marked critical, and it sends the LeaveRoom kind.
                    RoomSummaryRowAction(
                        sink = sink,
                        room = room,
                        kind = RoomSummaryKind.LeaveRoom,
                    )
                },
            ),
        )
        // Read/unread then favourite form the start side, and the spread of deleteActions forms
        // the end side. As a result, actions below always holds five entries in this order: read,
        // favourite, mute, folder, delete.
        val leadingActions = persistentListOf(readAction, favouriteAction)
        val trailingActions = persistentListOf(*deleteActions)

        // Expose every swipe action as an accessibility action as well.
        val actions = leadingActions + trailingActions
        // The same actions are handed to the row as accessibility actions, so read, favourite,
        // mute, the secret folder and delete can be reached without swiping. Calling remember inside map relies on
        // there always being five actions in a fixed order. A conditional action would shift the
        // remembered slots.
        val accessibilityActions = actions.map { action ->
            CustomAccessibilityAction(
                label = action.label,
                action = remember(action) {
                    // Each accessibility handler wraps the swipe action it came from and is keyed
                    // on that action, so an accessibility service runs the same code as the swipe.
                    SwipeActionAccessibilityAction(
                        action = action,
                    )
                },
            )
        }
        // start and end feed the swipe box below, and accessibilityActions receives all five
        // actions copied into a new ArrayList.
        val swipeActions = TeamChatRoomSwipeActions(
            start = leadingActions as AbstractPersistentList<TeamChatSwipeAction>,
            end = trailingActions.toImmutableList(),
            accessibilityActions = ArrayList(actions),
        )
        // For a space, or for any display type other than ROOM, both sides are empty lists, yet
        // the row inside still receives the five accessibility actions.
        TeamChatSwipeActionsBox(
            key = room.id,
            group = swipeGroup,
            // Only a plain room (not an invite, not a space) swipes: the others get no actions.
            leadingActions = if (room.displayType == RoomSummaryDisplayType.ROOM && !room.isSpace) swipeActions.start else persistentListOf(),
            trailingActions = if (room.displayType == RoomSummaryDisplayType.ROOM && !room.isSpace) swipeActions.end else persistentListOf(),
        ) {
            // isInvite needs both the INVITE display type and the room id being present in
            // seenRoomInvites.
            val isInvite = room.displayType == RoomSummaryDisplayType.INVITE &&
                state.seenRoomInvites.contains(room.roomId)
            // Presence applies to 1:1 chats only (not spaces/rooms). Resolve the peer's id from the single hero.
            val peerUserId = room.heroes.singleOrNull()?.id?.let { id ->
                runCatching { UserId(id) }.getOrNull()
            }
            // Example: a DM whose single hero has a valid id shows presence. A DM with zero or two
            // heroes shows none, and so does one whose hero id makes UserId throw, since
            // runCatching turns that into null.
            val showPresence = room.isDm && !room.isSpace &&
                room.displayType == RoomSummaryDisplayType.ROOM && peerUserId != null
            // The row is shown as online only when presence applies and the peer's id is in
            // onlineUserIds.
            val isOnline = showPresence && peerUserId != null && onlineUserIds.contains(peerUserId)

            // Opaque room-list background so the swipe actions behind the row never show through.
            val container = Modifier
                .background(ElementTheme.colors.bgCanvasDefault)
            // Room rows pass atScrollTop = true, while invite rows built in chatRows pass false.
            RoomSummaryRow(
                room = room,
                isInvite = isInvite,
                modifier = container,
                hideInvitesAvatars = hideInvitesAvatars,
                onRoomClick = onRoomSelected,
                atScrollTop = true,
                accessibilityActions = accessibilityActions,
                isCompact = compact,
                isOnline = isOnline,
                eventSink = sink,
            )
        }
        // rows is the same list as items, so the last row of each section gets no divider. For
        // example, with three pinned rooms, dividers follow indices 0 and 1 only.
        if (index != rows.size - 1) {
            RoomListDivider(compact = compact)
        }
    }
}

/**
 * The rows of [items] in the list: a room's row with its swipe actions ([ChatRowItem]); an invite's with its accept and
 * decline buttons.
 */
internal fun LazyListScope.chatRows(
    sink: (RoomListEvent) -> Unit,
    swipeGroup: TeamChatSwipeGroup,
    compact: Boolean,
    state: RoomListContentState.Rooms,
    onlineUserIds: ImmutableSet<UserId>,
    hideInvitesAvatars: Boolean,
    onRowClick: (RoomListRoomSummary) -> Unit,
    items: List<RoomListRoomSummary>,
    onMoveToSecretFolder: (RoomListRoomSummary) -> Unit = {},
) {
    // Keys are room.id. Pinned and recent rows are emitted into the same LazyColumn, which
    // requires unique keys, so a room id must not appear in both lists.
    itemsIndexed(items, key = { _, room -> room.id }) { index, room ->
        if (room.displayType != RoomSummaryDisplayType.INVITE) {
            // Positional arguments follow ChatRowItem's parameter order, with items passed for
            // both items and rows.
            ChatRowItem(items, items, index, state, onRowClick, swipeGroup, sink, compact, onlineUserIds, hideInvitesAvatars, onMoveToSecretFolder)
        } else {
            // Invites skip the swipe box, accessibility actions, presence, divider and item
            // animation.
            RoomSummaryRow(
                room = room,
                isInvite = true,
                modifier = Modifier,
                hideInvitesAvatars = hideInvitesAvatars,
                onRoomClick = onRowClick,
                atScrollTop = false,
                accessibilityActions = emptyList(),
                isCompact = compact,
                isOnline = false,
                eventSink = sink,
            )
        }
    }
}
