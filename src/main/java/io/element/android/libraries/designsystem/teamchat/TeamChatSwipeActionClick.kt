/*
 * Turns a tap on a swipe action into a callback that first asks the enclosing actions box to
 * close, passing along the shared group, offset, threshold and key state. Only after that does it
 * run the action's own click handler.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class TeamChatSwipeActionClick(
    private val group: TeamChatSwipeGroup,
    private val settleJob: MutableState<Job?>,
    private val offset: MutableFloatState,
    private val scope: CoroutineScope,
    private val pastThreshold: MutableState<Boolean>,
    private val reducedMotion: Boolean,
    private val latestKey: MutableState<Any?>,
) : (TeamChatSwipeAction) -> Unit {
    override fun invoke(action: TeamChatSwipeAction) {
        closeTeamChatSwipeActionsBox(
            group = group,
            settleJob = settleJob,
            offset = offset,
            scope = scope,
            pastThreshold = pastThreshold,
            reducedMotion = reducedMotion,
            latestKey = latestKey,
        )
        // This runs after the close call, so the action's handler fires once closing has been
        // requested.
        action.onClick.invoke()
    }
}
