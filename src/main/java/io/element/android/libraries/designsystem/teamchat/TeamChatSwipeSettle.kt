/*
 * Pulls an item's actions box shut when the group's open slot belongs to a different key. It
 * cancels any running settle animation, clears the threshold flag, then animates the offset back
 * to zero.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal suspend fun settleTeamChatSwipe(
    scope: CoroutineScope,
    group: TeamChatSwipeGroup,
    key: Any?,
    offset: MutableFloatState,
    settleJob: MutableState<Job?>,
    pastThreshold: MutableState<Boolean>,
    reducedMotion: Boolean,
) {
    // Nothing to do while this item still holds the group's open key.
    if (group.openKey == key) return
    // The box is already closed, so no job is cancelled and no animation is started.
    if (offset.floatValue == 0f) return

    val job = settleJob.value
    // An active settle job is cancelled so the item can be pulled shut.
    if (job != null && job.isActive) {
        job.cancel()
    }

    pastThreshold.value = false
    animateTeamChatSwipeActionsBoxTo(
        scope = scope,
        settleJob = settleJob,
        reducedMotion = reducedMotion,
        offset = offset,
        target = 0f,
    )
}
