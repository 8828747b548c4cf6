/*
 * Fades a modal child in or out by animating its layer alpha, with the target alpha for each
 * BackStack.State coming from fadeAlpha and the descriptor's operation. The transition spec
 * chooses between three timings, and the result is applied through a remembered graphicsLayer
 * block. The reduced-motion flag is read once per composition and closed over by the spec.
 */
package io.element.android.libraries.architecture.animation

import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import com.bumble.appyx.core.navigation.transition.ModifierTransitionHandler
import com.bumble.appyx.core.navigation.transition.TransitionDescriptor
import com.bumble.appyx.navmodel.backstack.BackStack

/**
 * Modal screen transition.
 * Going back uses a shorter animation with a different easing than going forward.
 */
class TeamChatBackstackModal<T> : ModifierTransitionHandler<T, BackStack.State>() {
    override fun createModifier(
        modifier: Modifier,
        instance: Transition<BackStack.State>,
        descriptor: TransitionDescriptor<T, BackStack.State>
    ): Modifier = modifier.composed {
        val operation = descriptor.operation
        val reduceMotion = rememberScreenTransitionsReducedMotion()

        val alpha = instance.animateFloat(
            transitionSpec = {
                when {
                    // This branch is checked before direction, so with reduced motion a back move
                    // also snaps instead of taking 200 ms.
                    reduceMotion -> snap()
                    // isGoingBack receives the current segment. A back move takes 200 ms with
                    // FastOutSlowInEasing, and any other move takes 240 ms with EaseOutCubic.
                    isGoingBack(this) -> tween<Float>(durationMillis = 200, easing = FastOutSlowInEasing)
                    else -> tween<Float>(durationMillis = 240, easing = EaseOutCubic)
                }
            }
        ) { state -> fadeAlpha(state, operation) }
        // alpha.value is read inside the layer block, so each animation frame updates the layer
        // without rebuilding this lambda.
        val layer: GraphicsLayerScope.() -> Unit = remember(alpha) { { this.alpha = alpha.value } }
        Modifier.graphicsLayer(layer)
    }
}
