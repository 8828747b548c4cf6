/*
 * Private suspend helpers that drive Compose animations and related state from a coroutine. They
 * cover a frame loop feeding a transition, an elevation animation chosen by interaction, alpha and
 * callback animations, swipe-state collection and dragging, seeking media by a fraction of its
 * duration, and snapping with a flag set. Each helper suspends until its animation, drag,
 * collection or loop ends, so it must run inside a coroutine.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.DefaultIncomingSpec
import androidx.compose.material.DefaultOutgoingSpec
import androidx.compose.material.HoveredOutgoingSpec
import androidx.compose.material3.internal.ripple.AndroidRippleNode
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.monotonicFrameClock
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.util.AndroidSystemCallbacks
import io.element.android.libraries.designsystem.swipe.SwipeableActionsState
import io.element.android.libraries.mediaplayer.api.MediaPlayer
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.isActive
import retrofit2.Retrofit
import kotlin.math.absoluteValue

private suspend fun CoroutineScope.collectFrames(transitionHandle: TransitionInstance) {
    // The duration scale is read once, and each frame gets a fresh callback built from it by
    // frameLambda.
    val durationScale = coroutineContext.durationScale
    while (isActive) {
        coroutineContext.monotonicFrameClock.withFrameNanos(transitionHandle.frameLambda(durationScale))
    }
}

private suspend fun animateElevation(interaction: Interaction?, animatable: Animatable<Dp, *>, target: Float) {
    // Returning early when already heading to the target keeps a repeated call from restarting the
    // animation.
    if (animatable.targetValue == target.dp) {
        return
    }

    // Target changed, animate to the new elevation
    // Derive the previous interaction from the elevation currently targeted
    val lastInteraction: Interaction? = when (animatable.targetValue) {
        // For example, a current target of 8.dp yields a Press, so leaving that state is treated
        // as a release.
        8.dp -> PressInteraction.Press(Offset.Zero)
        4.dp -> HoverInteraction.Enter()
        4.dp -> FocusInteraction.Focus()
        else -> null
    }

    // A new interaction wins and uses the incoming spec; otherwise the spec follows the
    // interaction being left, e.g. leaving a hover (4.dp) uses HoveredOutgoingSpec.
    val animationSpec: AnimationSpec<Dp>? = when {
        interaction != null -> {
            when (interaction) {
                is PressInteraction.Press,
                is DragInteraction.Start,
                is HoverInteraction.Enter,
                is FocusInteraction.Focus -> DefaultIncomingSpec

                else -> null
            }
        }

        lastInteraction != null -> {
            when (lastInteraction) {
                is PressInteraction.Press,
                is DragInteraction.Start -> DefaultOutgoingSpec

                is HoverInteraction.Enter -> HoveredOutgoingSpec

                is FocusInteraction.Focus -> DefaultOutgoingSpec

                else -> null
            }
        }

        else -> null
    }

    if (animationSpec != null) {
        animatable.animateTo(target.dp, animationSpec)
    } else {
        // No matching spec, jump straight to the target elevation
        animatable.snapTo(target.dp)
    }
}

/**
 * The cast throws if activityCallbacks holds anything other than a Float Animatable.
 */
private suspend fun animateAndroidCallbacks(callbacks: AndroidSystemCallbacks, target: Float, animation: AnimationSpec<Float>) {
    (callbacks.activityCallbacks as Animatable<Float, *>).animateTo(target, animation)
}

private suspend fun animateRippleAlpha(node: AndroidRippleNode, target: Float, spec: AnimationSpec<Float>) {
    // Suspends until the alpha reaches target; a newer animation on the same Animatable cancels
    // this one.
    node.animatedAlpha.animateTo(
    targetValue = target,
    animationSpec = spec,
    )
}

private suspend fun collectSwipeState(state: SwipeableActionsState, target: Float, hapticFeedback: HapticFeedback) {
    // snapshotFlow rereads the value whenever its state changes, distinctUntilChanged passes only
    // changes to the collector, and collect suspends until the coroutine is cancelled.
    snapshotFlow(swipeLambda(state, target)).distinctUntilChanged().collect(onAttachCollector(state, hapticFeedback))
}

private suspend fun dragSwipeState(state: SwipeableActionsState, threshold: Float, onReset: () -> Unit) {
    // The offset is compared in both directions, e.g. -30 with threshold 20 calls onReset before
    // the drag starts.
    if (state.offsetState.floatValue.absoluteValue > threshold) {
        onReset()
    }
    // PreventUserInput priority keeps user drags from interrupting resolveDrag while it runs.
    state.draggableState.drag(MutatePriority.PreventUserInput) {
        resolveDrag(state, this)
    }
}

private suspend fun seekMedia(retrofit: Retrofit, mxcUri: String, progress: Float) {
    val player = retrofit.serviceMethodCache as MediaPlayer
    val state = Retrofit.ensureMediaReady(player, mxcUri)
    val duration = state.duration
    // Without a known duration, no seek happens.
    if (duration != null) {
        // progress is a fraction of the duration, e.g. 0.25 of 8000 gives 2000, truncated by
        // toLong.
        val newPosition = (duration * progress).toLong()
        (player as DefaultMediaPlayer).seekTo(newPosition)
    }
}

private suspend fun Animatable<Float, *>.snapParcelableState(value: Float, parcelable: ParcelableSnapshotMutableIntState) {
    snapTo(value)
    // The flag is set only after the snap has completed.
    parcelable.intValue = 1
}
