/*
 * Fades a back-stack child in or out by animating its layer alpha from an Appyx transition.
 * createModifier reads the descriptor's operation and the reduced-motion setting, then maps each
 * BackStack.State to an alpha through fadeAlpha. animateFloat animates between the values for the
 * transition's current and target states. The animated value is read inside a graphicsLayer block,
 * so it is picked up when the layer runs rather than in composition.
 */
package io.element.android.libraries.architecture.animation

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
 * Full-screen screen-switch cross-fade.
 */
class TeamChatBackstackFader<T> : ModifierTransitionHandler<T, BackStack.State>() {
    override fun createModifier(
        modifier: Modifier,
        instance: Transition<BackStack.State>,
        descriptor: TransitionDescriptor<T, BackStack.State>
    ): Modifier = modifier.composed {
        val operation = descriptor.operation
        val reduceMotion = rememberScreenTransitionsReducedMotion()

        // Both the current and the target state go through the shared fade helper.
        val alpha = instance.animateFloat(
            transitionSpec = {
                when {
                    // Reduced motion makes snap() jump straight to the target alpha; otherwise a
                    // 220 ms FastOutSlowIn tween runs.
                    reduceMotion -> snap()
                    else -> tween<Float>(durationMillis = 220, easing = FastOutSlowInEasing)
                }
            }
        ) { state -> fadeAlpha(state, operation) }
        // Keyed on alpha so the same lambda is kept across recompositions.
        val layer: GraphicsLayerScope.() -> Unit = remember(alpha) { { this.alpha = alpha.value } }
        Modifier.graphicsLayer(layer)
    }
}
