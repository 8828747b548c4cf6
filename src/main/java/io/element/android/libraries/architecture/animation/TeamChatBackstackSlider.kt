/*
 * Slides a back-stack child sideways by animating a progress value for each BackStack.State, taken
 * from slidePosition and the descriptor's operation. That progress becomes a translation measured
 * in the child's own width. Reduced motion snaps to the end position, and otherwise the direction
 * picks the tween length. The result is a chain of three modifiers: a translating layer, a draw
 * step that passes content through, and a plain layer.
 */
package io.element.android.libraries.architecture.animation

import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import com.bumble.appyx.core.navigation.transition.ModifierTransitionHandler
import com.bumble.appyx.core.navigation.transition.TransitionDescriptor
import com.bumble.appyx.navmodel.backstack.BackStack

/**
 * Slide-horizontal screen-switch transition.
 */
class TeamChatBackstackSlider<T> : ModifierTransitionHandler<T, BackStack.State>() {
    override fun createModifier(
        modifier: Modifier,
        instance: Transition<BackStack.State>,
        descriptor: TransitionDescriptor<T, BackStack.State>
    ): Modifier = modifier.composed {
        val operation = descriptor.operation
        val reduceMotion = rememberScreenTransitionsReducedMotion()

        // Going back animates slightly faster than going forward.
        val slideProgress = instance.animateFloat(
            transitionSpec = {
                when {
                    // snap() wins over the direction check, so with reduced motion neither 240 nor
                    // 260 ms is used.
                    reduceMotion -> snap()
                    else -> tween<Float>(
                        durationMillis = if (isGoingBack(this)) 240 else 260,
                        easing = EaseOutCubic
                    )
                }
            }
        ) { state -> slidePosition(state, operation) }

        val layer: GraphicsLayerScope.() -> Unit = remember(slideProgress) {
            {
                // Progress is a fraction of the layer width. For a 400 px wide child, -0.5 shifts
                // it 200 px left, 1 moves it fully past the right edge, and 0 leaves it in place.
                translationX = size.width * slideProgress.value
            }
        }

        val draw: ContentDrawScope.() -> Unit = remember(slideProgress) {
            {
                // Draws the content unchanged and adds nothing of its own.
                drawContent()
            }
        }

        // Outer modifiers wrap inner ones, so the translating layer moves the draw step and the
        // final layer together with the content.
        Modifier
            .graphicsLayer(layer)
            .drawWithContent(draw)
            .graphicsLayer()
    }
}
