/*
 * Packages a SwipeActionsRow call as a composable lambda object that holds the nullable action
 * list, current value, enabled flag, change callback and modifier.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.collections.immutable.ImmutableList

private class TeamChatSwipeActionsRowContent(
    private val actions: ImmutableList<TeamChatSwipeAction?>,
    private val value: Float,
    private val enabled: Boolean,
    private val onValueChange: (Float) -> Unit,
    private val modifier: Modifier,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Each call renders the value captured at construction, so showing a changed value needs a
        // new instance.
        SwipeActionsRow(
            actions = actions,
            value = value,
            enabled = enabled,
            onValueChange = onValueChange,
            modifier = modifier,
        )
    }
}
