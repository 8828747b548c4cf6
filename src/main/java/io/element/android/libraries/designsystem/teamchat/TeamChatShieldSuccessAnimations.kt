package io.element.android.libraries.designsystem.teamchat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/**
 * Suspending animation routine for the shield reveal — `tween(600, Linear)`.
 * With `runAnimation = false` the call snaps progress to 1.
 */
suspend fun animateShieldIn(
    runAnimation: Boolean,
    progress: Animatable<Float, AnimationVector1D>,
) {
    // Linear timing is used because the drawer applies FastOutSlowInEasing itself. Easing here as
    // well would compound.
    if (runAnimation) {
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 600, easing = LinearEasing),
        )
    } else {
        progress.snapTo(1f)
    }
}

/**
 * Spring pulse. Snaps progress to 0.6 (so the shield visibly grows back up)
 * and then springs to 1.0. Does nothing when [runAnimation] is false.
 */
suspend fun animateShieldPulse(
    runAnimation: Boolean,
    progress: Animatable<Float, AnimationVector1D>,
) {
    if (!runAnimation) return
    // At 0.6 the outline is about 92 % drawn and the check about 20 %. A damping ratio of 0.4
    // overshoots past 1 before settling.
    progress.snapTo(0.6f)
    progress.animateTo(
        targetValue = 1f,
        animationSpec = spring(stiffness = 1500f, dampingRatio = 0.4f),
    )
}
