/*
 * Draws a row of action buttons behind the content and slides the content sideways by a remembered
 * pixel offset, so dragging uncovers the buttons. The offset, the running settle job, the
 * threshold flag and the latest key are remembered once per row and passed to the helpers, which
 * all read and write those same objects. animateTeamChatSwipeActionsBoxTo cancels any earlier move
 * before it launches a new one, so only one coroutine writes the offset at a time.
 * closeTeamChatSwipeActionsBox clears the threshold flag and gives up the group's open slot when
 * this row holds it, then animates back to zero.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.animation.core.animate
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatAccent
import io.element.android.libraries.designsystem.theme.teamChatOnAccent
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * A row that slides sideways to show [leadingActions] (swiping towards the end) and
 * [trailingActions] (swiping towards the start) behind [content]. Releasing past half the panel
 * (or flinging) opens it; only one row of a [group] stays open. Tapping an action closes the row
 * and runs it. With [reducedMotion] the row jumps instead of animating.
 */
@Composable
fun TeamChatSwipeActionsBox(
    key: Any?,
    group: TeamChatSwipeGroup,
    leadingActions: ImmutableList<TeamChatSwipeAction>,
    trailingActions: ImmutableList<TeamChatSwipeAction?>,
    modifier: Modifier = Modifier,
    reducedMotion: Boolean = false,
    content: @Composable () -> Unit,
) {
    // Settle jobs run in this scope, so they are cancelled when the row leaves the composition.
    val scope = rememberCoroutineScope()
    // Pixels of horizontal shift; 0 means closed, and the sign says which side is showing.
    val offset = remember { mutableFloatStateOf(0f) }
    // Holds the running move so the next move can cancel it first.
    val settleJob = remember { mutableStateOf<Job?>(null) }
    val pastThreshold = remember { mutableStateOf(false) }
    // Written on every recomposition, so callbacks remembered earlier read the row's current key,
    // not the key they were created with.
    val latestKey = remember { mutableStateOf(key) }
    latestKey.value = key
    // Null slots are dropped, so they take neither a button nor any width.
    val trailing = trailingActions.filterNotNull()
    val actionWidth = 72.dp
    // At density 2.0, 72.dp gives 144 px.
    val actionWidthPx = with(LocalDensity.current) { actionWidth.toPx() }
    // Two leading actions at 144 px make startWidth 288 px; with no actions the width is 0 and
    // there is nothing to reveal.
    val startWidth = actionWidthPx * leadingActions.size
    val endWidth = actionWidthPx * trailing.size
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val haptic = LocalHapticFeedback.current
    // Another row of the group opening closes this one.
    LaunchedEffect(group.openKey) {
        settleTeamChatSwipe(scope, group, key, offset, settleJob, pastThreshold, reducedMotion)
    }
    // Keyed only on group, so scope and reducedMotion are those of the first composition; the key
    // is passed as state so that later keys still reach it.
    val onAction = remember(group) {
        TeamChatSwipeActionClick(group, settleJob, offset, scope, pastThreshold, reducedMotion, latestKey)
    }
    // The handler is rebuilt with the current widths on every composition; rememberDraggableState
    // keeps using the newest one.
    val dragState = rememberDraggableState(TeamChatSwipeDragHandler(startWidth, endWidth, haptic, offset, pastThreshold))
    // Clipping keeps the shifted content from drawing past the row's edges.
    Box(modifier = modifier.fillMaxWidth().clipToBounds()) {
        // matchParentSize sizes the buttons to the content without widening it; the spacer pushes
        // the trailing buttons to the far edge, and Row mirrors them in right-to-left layouts.
        Row(modifier = Modifier.matchParentSize()) {
            leadingActions.forEach { SwipeActionButton(it, actionWidth, onAction) }
            Spacer(Modifier.weight(1f))
            trailing.forEach { SwipeActionButton(it, actionWidth, onAction) }
        }
        // Laid out after the buttons, so it is drawn over them and hides them until the offset
        // moves it.
        Box(
            modifier = Modifier
                .offset { IntOffset(offset.floatValue.roundToInt(), 0) }
                .draggable(
                    state = dragState,
                    orientation = Orientation.Horizontal,
                    onDragStopped = { velocity ->
                        settleTeamChatSwipeOnRelease(
                            scope, velocity, isRtl, startWidth, endWidth, group, offset, pastThreshold, latestKey,
                            settleJob, reducedMotion,
                        )
                    },
                ),
        ) {
            content()
        }
    }
}

@Composable
private fun SwipeActionButton(action: TeamChatSwipeAction, width: androidx.compose.ui.unit.Dp, onAction: (TeamChatSwipeAction) -> Unit) {
    val colors = ElementTheme.colors
    // Critical actions get the critical fill; all others use the accent.
    val background = if (action.critical) colors.bgCriticalPrimary else colors.teamChatAccent
    // The width equals actionWidth, so the buttons line up exactly with startWidth and endWidth.
    Column(
        modifier = Modifier
            .width(width)
            .fillMaxHeight()
            .background(background)
            .clickable { onAction(action) },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The icon has no description because the label below already names the action.
        Icon(action.icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = colors.teamChatOnAccent)
        Text(text = action.label, style = ElementTheme.typography.fontBodyXsMedium, color = colors.teamChatOnAccent, maxLines = 1)
    }
}

/** Moves the row to [target]: animated, or at once with [reducedMotion]; a new move replaces a running one. */
internal fun animateTeamChatSwipeActionsBoxTo(
    scope: CoroutineScope,
    settleJob: MutableState<Job?>,
    reducedMotion: Boolean,
    offset: MutableFloatState,
    target: Float,
) {
    // Cancelling first stops an earlier animation from writing the offset at the same time as this
    // one.
    settleJob.value?.cancel()
    settleJob.value = scope.launch {
        if (reducedMotion) {
            offset.floatValue = target
        } else {
            // The animation starts from the current offset, so an interrupted move carries on from
            // where it stopped.
            animate(offset.floatValue, target, animationSpec = TeamChatMotion.standard(), block = TeamChatSwipeOffsetSetter(offset))
        }
    }
}

/** Closes the row, and frees the group's open slot when this row held it. */
internal fun closeTeamChatSwipeActionsBox(
    group: TeamChatSwipeGroup,
    settleJob: MutableState<Job?>,
    offset: MutableFloatState,
    scope: CoroutineScope,
    pastThreshold: MutableState<Boolean>,
    reducedMotion: Boolean,
    latestKey: MutableState<Any?>,
) {
    // The flag is cleared first, so a later drag starts from below the threshold.
    pastThreshold.value = false
    // The slot is freed only when it holds this row's key, so closing this row never closes
    // another row that has since opened.
    if (group.openKey == latestKey.value) group.openKey = null
    animateTeamChatSwipeActionsBoxTo(scope, settleJob, reducedMotion, offset, 0f)
}
