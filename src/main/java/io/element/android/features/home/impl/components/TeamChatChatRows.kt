package io.element.android.features.home.impl.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.model.RoomSummaryDisplayType
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.libraries.designsystem.teamchat.TeamChatSwipeGroup
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.collections.immutable.ImmutableSet

/** The rows of [items] in the list; a direct chat shows its person online when they are in [onlineUserIds]. */
internal fun LazyListScope.chatRows(
    sink: (RoomListEvent) -> Unit,
    swipeGroup: TeamChatSwipeGroup,
    compact: Boolean,
    state: RoomListContentState.Rooms,
    onlineUserIds: ImmutableSet<UserId>,
    hideInvitesAvatars: Boolean,
    onRowClick: (RoomListRoomSummary) -> Unit,
    items: List<RoomListRoomSummary>,
) {
    items(items, key = { it.id }) { room ->
        RoomSummaryRow(
            room = room,
            isInvite = room.displayType == RoomSummaryDisplayType.INVITE,
            modifier = Modifier,
            hideInvitesAvatars = hideInvitesAvatars,
            onRoomClick = onRowClick,
            atScrollTop = false,
            accessibilityActions = emptyList(),
            isCompact = compact,
            isOnline = room.isDm && room.heroes.any { UserId(it.id) in onlineUserIds },
            eventSink = sink,
        )
    }
}

@Composable
internal fun pinnedSectionHeader() = SectionHeaderText(stringResource(R.string.teamchat_home_section_pinned))

@Composable
internal fun recentSectionHeader() = SectionHeaderText(stringResource(R.string.teamchat_home_section_recent))

@Composable
private fun SectionHeaderText(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        style = ElementTheme.typography.fontBodySmMedium,
        color = ElementTheme.colors.textSecondary,
    )
}
