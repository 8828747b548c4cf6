package io.element.android.libraries.designsystem.teamchat

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.AndroidPathMeasure
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp

/**
 * Shield success mark drawn in a 100-unit viewport.
 *
 * The shield outline draws in over the first 65 % of the progress, the
 * checkmark draws over the last 50 %, and the whole shield scales 0.92 → 1.0
 * while its fill fades in.
 *
 * With `runAnimation = false` the progress snaps to 1 so the component paints
 * fully revealed.
 *
 * Cached paths + measure + segment live in `remember` so they survive
 * recompositions.
 *
 * @param modifier Modifier.
 * @param size width and height.
 * @param runAnimation whether the reveal is animated.
 * @param color shield fill colour.
 * @param contentDescription screen-reader label.
 */
@Composable
fun TeamChatShieldSuccess(
    modifier: Modifier = Modifier,
    size: Dp,
    runAnimation: Boolean,
    color: Color,
    contentDescription: String? = null,
) {
    val progress = remember { Animatable(0f) }
    // The Unit key starts this once when the composable enters composition. A later change to
    // runAnimation does not restart or snap it.
    LaunchedEffect(Unit) {
        animateShieldIn(runAnimation, progress)
    }
    val shieldPath = remember { AndroidPath() }
    val checkPath = remember { AndroidPath() }
    // getSegment is called on the concrete type, which depends on PathMeasure() returning the
    // Android implementation.
    val pathMeasure = remember { PathMeasure() as AndroidPathMeasure }
    val segmentPath = remember { AndroidPath() }
    // With a label, the canvas is announced as an image. Without one, clearAndSetSemantics removes
    // it from the accessibility tree as decoration.
    val semanticsModifier = if (contentDescription != null) {
        Modifier
            .semantics {
                this.contentDescription = contentDescription
                role = Role.Image
            }
    } else {
        Modifier.clearAndSetSemantics { }
    }
    // progress.value is read inside the draw lambda so only the draw phase is invalidated.
    Canvas(
        modifier = modifier.then(semanticsModifier).size(size),
        onDraw = ShieldSuccessDrawer(
            progress = progress,
            shieldPath = shieldPath,
            checkPath = checkPath,
            color = color,
            pathMeasure = pathMeasure,
            segmentPath = segmentPath,
            strokeColor = Color.White,
        ),
    )
}
