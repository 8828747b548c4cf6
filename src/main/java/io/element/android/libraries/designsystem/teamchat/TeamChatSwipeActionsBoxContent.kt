/*
 * Wraps a single TeamChatSwipeActionsBox call in a composable function object. It captures the
 * key, group, both action lists, modifier, motion flag and inner content at construction, so the
 * whole call can be passed around as one @Composable () -> Unit.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList

private class TeamChatSwipeActionsBoxContent(
    private val key: Any?,
    private val group: TeamChatSwipeGroup,
    private val persistentActions: PersistentList<TeamChatSwipeAction>,
    private val actions: ImmutableList<TeamChatSwipeAction?>,
    private val modifier: Modifier,
    private val reducedMotion: Boolean,
    private val content: @Composable () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The arguments are positional, so their order here must match the TeamChatSwipeActionsBox
        // parameter order.
        TeamChatSwipeActionsBox(key, group, persistentActions, actions, modifier, reducedMotion, content)
    }
}
