package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

@Suppress("CognitiveComplexMethod")
internal suspend fun settleTeamChatSwipeOnRelease(
    scope: CoroutineScope,
    velocity: Float,
    isRtl: Boolean,
    startWidth: Float,
    endWidth: Float,
    group: TeamChatSwipeGroup,
    offset: MutableFloatState,
    pastThreshold: MutableState<Boolean>,
    latestKey: State<Any?>,
    settleJob: MutableState<Job?>,
    reducedMotion: Boolean,
) {
    // Normalise velocity to the visual (LTR) space before the directional checks
    // below reason about left and right.
    val v = if (isRtl) -velocity else velocity
    // Resolve the landing translation in the visual (LTR) space, where
    // positive means opening the start panel and negative means opening
    // the end panel.
    val target = when {
        // A fling faster than 800 decides on its own. Otherwise, past half width opens. Example:
        // width 200, offset 120, v 0 opens to 200. Offset 150, v -900 closes.
        offset.floatValue > 0f ->
            if (v > 800f || (offset.floatValue > startWidth / 2f && v > -800f)) startWidth else 0f
        // Mirror of the start side, using negative offsets and endWidth.
        offset.floatValue < 0f ->
            if (v < -800f || (-offset.floatValue > endWidth / 2f && v < 800f)) -endWidth else 0f
        else -> 0f
    }
    val willBeOpen = target != 0f
    // Set before animating so the flag already reflects the landing state.
    pastThreshold.value = willBeOpen
    group.openKey = if (!willBeOpen) {
        // Closing — only clear the group if we were the open item. Otherwise
        // leave whoever holds the slot alone.
        group.openKey.takeIf { it != latestKey.value }
    } else {
        // Opening claims the group slot, so other items see a key that differs from theirs and
        // settle shut.
        latestKey.value
    }
    animateTeamChatSwipeActionsBoxTo(
        scope = scope,
        settleJob = settleJob,
        reducedMotion = reducedMotion,
        offset = offset,
        target = target,
    )
}
