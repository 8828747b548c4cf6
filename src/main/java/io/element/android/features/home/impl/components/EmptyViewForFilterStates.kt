package io.element.android.features.home.impl.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import kotlinx.collections.immutable.ImmutableList

/**
 * The room list's empty state while filters are on: no chat matches [items] (the selected filters'
 * names), and the button clears them. Without filters it only tells that there are no chats.
 */
@Composable
fun EmptyViewForFilterStates(
    items: ImmutableList<String>,
    isFiltered: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatEmptyState(
        title = if (isFiltered) {
            stringResource(R.string.screen_roomlist_filter_empty_title, items.joinToString())
        } else {
            stringResource(R.string.screen_roomlist_empty_title)
        },
        icon = ImageVector.vectorResource(R.drawable.ic_compound_filter),
        modifier = modifier,
        buttonText = if (isFiltered) stringResource(R.string.screen_roomlist_clear_filters) else null,
        onButtonClick = if (isFiltered) onClick else null,
    )
}
