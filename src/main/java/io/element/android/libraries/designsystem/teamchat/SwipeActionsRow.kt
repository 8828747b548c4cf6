/*
 * Draws the row of action buttons revealed behind a swiped item, each widened in proportion to
 * value. The caller owns value and drives it from the swipe. A tapped button asks for value to
 * return to 0 before running its action.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatAccent
import io.element.android.libraries.designsystem.theme.teamChatOnAccent
import kotlinx.collections.immutable.ImmutableList

/**
 * The action panel behind a swiped row: a button per action, shown [value] (0 closed to 1 open) of
 * its width. Tapping one while [enabled] runs it and closes the panel through [onValueChange].
 */
@Composable
fun SwipeActionsRow(
    actions: ImmutableList<TeamChatSwipeAction?>,
    value: Float,
    enabled: Boolean,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = ElementTheme.colors
    // Clamped so an overshooting swipe cannot give negative or oversize widths: 1.3 draws as 1,
    // and -0.2 as 0.
    val shown = value.coerceIn(0f, 1f)
    // While the swipe is partway open, buttons narrower than their icon and label are cut off at
    // the row's bounds.
    Row(modifier.clipToBounds()) {
        // Null actions are skipped. Each remaining action is 72 dp wide when fully open, so two
        // actions at value 0.5 take 36 dp each, 72 dp in all.
        actions.filterNotNull().forEach { action ->
            Column(
                modifier = Modifier
                    .width(72.dp * shown)
                    .fillMaxHeight()
                    .background(if (action.critical) colors.bgCriticalPrimary else colors.teamChatAccent)
                    .clickable(enabled = enabled) {
                        // The close is requested before the action runs, so the caller sees value
                        // reset first.
                        onValueChange(0f)
                        action.onClick()
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Icon(action.icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = colors.teamChatOnAccent)
                // Kept to one line so the label does not wrap while the button is still narrow.
                Text(text = action.label, style = ElementTheme.typography.fontBodyXsMedium, color = colors.teamChatOnAccent, maxLines = 1)
            }
        }
    }
}
