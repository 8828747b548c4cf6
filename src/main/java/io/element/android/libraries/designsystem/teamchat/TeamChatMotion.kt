/*
 * Defines the Team Chat animation timing: two tween lengths on one easing curve, an enter
 * transition that fades in while scaling up slightly, and a fade-only exit. A composable
 * reduced-motion flag is also exposed, taken from the shared screen transitions helper.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.TransformOrigin
import io.element.android.libraries.architecture.animation.rememberScreenTransitionsReducedMotion

/** Motion tokens for Team Chat visual transitions. */
object TeamChatMotion {
    /**
     * The single curve used by both tween lengths, so every Team Chat animation shares the same
     * acceleration profile.
     */
    val easing: Easing = FastOutSlowInEasing

    /**
     * The shorter 150 ms length, used by exit.
     */
    fun <T> fast(): TweenSpec<T> = tween(durationMillis = 150, easing = easing)

    /**
     * The 220 ms length, used by both parts of enter.
     */
    fun <T> standard(): TweenSpec<T> = tween(durationMillis = 220, easing = easing)

    /**
     * Fades in while growing from 96% to full size around the centre, both on the 220 ms spec, so
     * the two effects start and end together.
     */
    fun enter(): EnterTransition = fadeIn(animationSpec = standard()) + scaleIn(
        initialScale = 0.96f,
        transformOrigin = TransformOrigin.Center,
        animationSpec = standard(),
    )

    /**
     * Only fades, with no scale, and runs 70 ms shorter than enter.
     */
    fun exit(): ExitTransition = fadeOut(animationSpec = fast())
}

/** True when the user turned animations off in the system settings: motion then jumps instead of animating. */
@Composable
fun rememberTeamChatReducedMotion(): Boolean = rememberScreenTransitionsReducedMotion()
