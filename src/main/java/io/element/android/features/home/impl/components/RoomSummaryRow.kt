package io.element.android.features.home.impl.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.user.DisplayedStatus
import io.element.android.libraries.matrix.api.user.toText

/**
 * A room row's first line: the room's name (with the status a direct chat's other member shows), and the time of its
 * latest event, highlighted when the room mentions the user. [dmUserId] and [autoDeleteLifetime] are not shown on it.
 */
@Composable
internal fun NameAndTimestampRow(
    name: String?,
    timestamp: String?,
    isMuted: Boolean,
    dmUserStatus: DisplayedStatus?,
    modifier: Modifier?,
    dmUserId: String?,
    autoDeleteLifetime: Long?,
    isHighlighted: Boolean,
) {
    Row(
        modifier = (modifier ?: Modifier).fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val status = dmUserStatus?.let(::toText)?.takeIf { it.isNotEmpty() }
        Text(
            text = listOfNotNull(name, status).joinToString(" · "),
            modifier = Modifier.weight(1f),
            style = ElementTheme.typography.fontBodyLgMedium,
            color = if (isMuted) ElementTheme.colors.textSecondary else ElementTheme.colors.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        timestamp?.takeIf { it.isNotEmpty() }?.let {
            Text(
                text = it,
                style = ElementTheme.typography.fontBodySmMedium,
                color = if (isHighlighted) ElementTheme.colors.textActionAccent else ElementTheme.colors.textSecondary,
            )
        }
    }
}

/** A room row's second line: the room's latest event as the list tells it, on one line ([style] 1, compact) or two. */
@Composable
internal fun MessagePreviewAndIndicatorRow(
    room: RoomListRoomSummary,
    isEnabled: Boolean,
    modifier: Modifier?,
    style: Int,
) {
    val preview = room.latestEvent ?: return
    Text(
        text = preview,
        modifier = (modifier ?: Modifier).fillMaxWidth(),
        style = ElementTheme.typography.fontBodyMdRegular,
        color = if (isEnabled) ElementTheme.colors.textSecondary else ElementTheme.colors.textDisabled,
        maxLines = if (style == 1) 1 else 2,
        overflow = TextOverflow.Ellipsis,
    )
}
