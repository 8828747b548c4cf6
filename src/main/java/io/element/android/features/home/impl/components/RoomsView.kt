/*
 * Draws the home room list for each of its states. For the loaded list, a lazy column shows the
 * quick filter chips first, then the rows that teamChatListContent builds from the rooms'
 * summaries. A single room row shows either the usual summary or an invite with accept and decline
 * buttons. There is also a grey placeholder shown before the rooms arrive, and an empty state that
 * offers to start a chat. Row events, banner dismissals and filter taps go back as events through
 * the sinks passed in, and row taps go to onRoomSelected.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.filters.RoomListFilter
import io.element.android.features.home.impl.filters.RoomListFiltersEvent
import io.element.android.features.home.impl.filters.RoomListFiltersState
import io.element.android.libraries.designsystem.teamchat.TeamChatFilterChip
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.model.RoomSummaryDisplayType
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.features.home.impl.roomlist.TeamChatChatListSections
import io.element.android.libraries.designsystem.teamchat.TeamChatSwipeGroup
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.persistentSetOf

/** The room list: the filter row, then the first commit's list body (its banners, the pinned and the other rows); a tap opens the room. */
@Composable
internal fun RoomsView(
    rooms: RoomListContentState.Rooms,
    hasSpaces: Boolean,
    filtersState: RoomListFiltersState,
    spaceFiltersState: SpaceFiltersState,
    onItemEvent: (RoomListEvent) -> Unit,
    onCreateClick: () -> Unit,
    onSearchClick: () -> Unit,
    onRoomSelected: (RoomListRoomSummary) -> Unit,
    padding: PaddingValues,
    lazyListState: LazyListState,
    searchQuery: String,
    onRoomsFilterClick: () -> Unit,
    hasFilters: Boolean,
    onFiltersClick: () -> Unit,
    isExpanded: Boolean,
    selectedIds: ImmutableSet<RoomId>,
    modifier: Modifier = Modifier,
    securityBannerAction: () -> Unit = {},
    showSecretFolder: Boolean = false,
    onSecretFolderClick: () -> Unit = {},
    onMoveToSecretFolder: (RoomListRoomSummary) -> Unit = {},
) {
    // remember keeps one TeamChatSwipeGroup for as long as this view stays in the composition, so
    // every row the list content builds gets the same instance across recompositions rather than a
    // new one each time.
    val swipeGroup = remember { TeamChatSwipeGroup() }
    // The sections are rebuilt from rooms.summaries on every recomposition. The update banner and
    // notice are passed as null with a no-op update click, and the online set is empty, so no row
    // is given an online user. Banner dismissals and row events share the same onItemEvent sink.
    val listContent = teamChatListContent(
        updateBannerText = null,
        noticeContent = null,
        showSecretFolder = showSecretFolder,
        rooms = rooms,
        sections = TeamChatChatListSections.of(rooms.summaries),
        onUpdateClick = {},
        onSecretFolderClick = onSecretFolderClick,
        securityBannerAction = securityBannerAction,
        onBannerDismiss = onItemEvent,
        rowEventSink = onItemEvent,
        swipeGroup = swipeGroup,
        isCompactList = rooms.isCompactList,
        onlineUserIds = persistentSetOf(),
        hideInvitesAvatars = rooms.hideInvitesAvatars,
        onRowClick = onRoomSelected,
        onMoveToSecretFolder = onMoveToSecretFolder,
    )
    // contentPadding pads the scrolled content instead of the column itself, so the first and last
    // items can still scroll under whatever the padding keeps clear.
    LazyColumn(modifier = modifier, state = lazyListState, contentPadding = padding) {
        // The fixed key "filters" gives the chip row a stable identity, so it keeps its place and
        // state while the rows below it change. The contentType keeps it from being reused for a
        // room row.
        item(key = "filters", contentType = "filters") {
            RoomListFiltersRow(filtersState)
        }
        // The built list content is invoked here, inside the column's item scope, so all of its
        // items come after the filter row.
        listContent()
    }
}

/** The quick filters over the list: the selected ones first, then those that can still be added. */
@Composable
internal fun RoomListFiltersRow(state: RoomListFiltersState) {
    // The padding comes after horizontalScroll, so the 16dp inset belongs to the scrolled content
    // and moves with the chips instead of clipping them at the edges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // There is one chip per filter selection state, in the order the state lists them. A tap
        // only sends ToggleFilter for that chip's filter, and the filters state decides which
        // filters end up selected.
        state.filterSelectionStates.forEach { selection ->
            TeamChatFilterChip(
                label = stringResource(
                    when (selection.filter) {
                        // This when covers every RoomListFilter value, so a new filter will not
                        // compile until it is given a label here.
                        RoomListFilter.People -> R.string.screen_roomlist_filter_people
                        RoomListFilter.Rooms -> R.string.screen_roomlist_filter_rooms
                        RoomListFilter.Invites -> R.string.screen_roomlist_filter_invites
                    }
                ),
                selected = selection.isSelected,
                onClick = { state.eventSink(RoomListFiltersEvent.ToggleFilter(selection.filter)) },
            )
        }
    }
}

/** One room of the list: its avatar and name, and for an invite who sent it and the accept and decline buttons. */
@Composable
internal fun RoomSummaryRow(
    room: RoomListRoomSummary,
    isInvite: Boolean,
    modifier: Modifier,
    hideInvitesAvatars: Boolean,
    onRoomClick: (RoomListRoomSummary) -> Unit,
    atScrollTop: Boolean,
    accessibilityActions: List<CustomAccessibilityAction>,
    isCompact: Boolean,
    isOnline: Boolean,
    eventSink: (RoomListEvent) -> Unit,
) {
    // A room with no name is shown by its raw id value. That same text is used for the avatar
    // data, for the summary lines, and as the invite title.
    val name = room.name ?: room.roomId.value
    // clickable is placed before padding, so the whole padded row is tappable. The semantics block
    // exposes the given custom actions to accessibility services in place of swiping.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onRoomClick(room) }
            .semantics { customActions = accessibilityActions }
            .padding(horizontal = 16.dp, vertical = if (isCompact) 8.dp else 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar is left out only when the row is an invite and invite avatars are hidden. A
        // space gets the space avatar type, and any other room gets the room type with its heroes.
        if (!(isInvite && hideInvitesAvatars)) {
            Avatar(AvatarData(room.id, name, null, AvatarSize.UserListItem), if (room.isSpace) AvatarType.Space() else AvatarType.Room(room.heroes))
        }
        Column(modifier = Modifier.weight(1f)) {
            if (!isInvite) {
                // The copy carries the resolved name, so this path never gets a null name, even
                // for an unnamed room.
                RoomSummaryRowLambda4(room.copy(name = name), isCompact, true)(null)
            } else {
                Text(text = name, style = ElementTheme.typography.fontBodyLgMedium, color = ElementTheme.colors.textPrimary)
                // The "invited by" line appears only when the inviter's name is known.
                room.inviterName?.let {
                    Text(text = stringResource(R.string.screen_roomlist_invited_by, it), color = ElementTheme.colors.textSecondary)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Accepting sends the whole room summary with AcceptInvite.
                    TextButton(text = stringResource(R.string.action_accept), onClick = { eventSink(RoomListEvent.AcceptInvite(room)) })
                    // Decline does not decline straight away: it sends ShowDeclineInviteMenu so
                    // the user can choose what to do.
                    TextButton(text = stringResource(R.string.teamchat_home_decline_invite), onClick = { eventSink(RoomListEvent.ShowDeclineInviteMenu(room)) })
                }
            }
        }
    }
}

/** The list before the first sync: a few blank rows where the rooms will be. */
@Composable
internal fun SkeletonView(padding: PaddingValues, modifier: Modifier = Modifier) {
    Column(modifier = modifier.padding(padding)) {
        // Each placeholder is 40dp tall with 12dp of padding above and below, so it takes 64dp,
        // and the four together fill 256dp.
        repeat(4) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .height(40.dp)
                    .background(ElementTheme.colors.bgSubtleSecondary),
            )
        }
    }
}

/** The user is in no room and invited to none: the list offers to start a chat. */
@Composable
internal fun EmptyView(
    state: RoomListContentState.Empty,
    hasFilters: Boolean,
    onItemEvent: (RoomListEvent) -> Unit,
    onCreateClick: () -> Unit,
    onRoomsFilterClick: () -> Unit,
    onFiltersClick: () -> Unit,
    onSearchClick: () -> Unit,
    onSpaceClick: () -> Unit,
    searchQuery: String,
    modifier: Modifier = Modifier,
) {
    // Only a title, an icon and a start-chat button are drawn, and the button calls onCreateClick.
    TeamChatEmptyState(
        title = stringResource(R.string.screen_roomlist_empty_title),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_chat),
        modifier = modifier,
        buttonText = stringResource(R.string.action_start_chat),
        onButtonClick = onCreateClick,
    )
}
