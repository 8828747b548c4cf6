package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatCardSegment
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * The rows of a space's card ([spaceCardContent]): each primary item, then each secondary item in the
 * secondary colour, one segment each; when [count] is more than the two lists hold, a last row
 * tells how many more there are.
 */
@Composable
internal fun SpaceCardItems(
    primaryItems: List<Any?>,
    secondaryItems: List<Any?>,
    count: Int,
) {
    val more = count - primaryItems.size - secondaryItems.size
    val rows = primaryItems.map { it to true } + secondaryItems.map { it to false } +
        listOfNotNull(if (more > 0) "+$more" to false else null)
    rows.forEachIndexed { index, (item, primary) ->
        TeamChatCardSegment(isFirst = index == 0, isLast = index == rows.lastIndex) {
            Text(
                text = item?.toString().orEmpty(),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                style = ElementTheme.typography.fontBodyMdRegular,
                color = if (primary) ElementTheme.colors.textPrimary else ElementTheme.colors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
