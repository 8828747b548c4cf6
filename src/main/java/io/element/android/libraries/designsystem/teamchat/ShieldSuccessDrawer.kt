package io.element.android.libraries.designsystem.teamchat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.AndroidPathMeasure
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform

/**
 * Draw lambda for [TeamChatShieldSuccess]. Reads [progress] inside `DrawScope`
 * so its changes only invalidate the draw phase.
 *
 * Render order (everything is drawn inside the same scale transform):
 * 1. Shield fill scales from 0.92 → 1.0 with the eased progress; its alpha
 *    follows progress over [0, 0.65].
 * 2. Shield outline stroke draws progressively while progress is [0, 0.65].
 * 3. Check stroke draws progressively while progress is [0.5, 1].
 *
 * @param progress animatable in [0, 1].
 * @param shieldPath cached path for the outer shield outline (reused across frames).
 * @param checkPath cached path for the inner checkmark (reused across frames).
 * @param color shield fill colour.
 * @param pathMeasure scratch `AndroidPathMeasure` reused per draw — Android-only.
 * @param segmentPath scratch `Path` to receive sliced portions of [shieldPath] /
 *   [checkPath] in draw, reused to avoid per-frame allocation.
 * @param strokeColor foreground stroke for the outline + checkmark.
 */
class ShieldSuccessDrawer(
    private val progress: Animatable<Float, AnimationVector1D>,
    private val shieldPath: AndroidPath,
    private val checkPath: AndroidPath,
    private val color: Color,
    private val pathMeasure: AndroidPathMeasure,
    private val segmentPath: AndroidPath,
    private val strokeColor: Color,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val p = progress.value
        // Shape coordinates use a 100-unit viewport scaled to the canvas.
        val s = scope.size.minDimension / 100f
        // Both paths are rebuilt every frame from the current size. The reset clears the previous
        // frame's contours, which would otherwise pile up in the reused path.
        val shield = shieldPath
        shield.reset()
        shield.moveTo(50f * s, 8f * s)
        shield.lineTo(84f * s, 21f * s)
        shield.lineTo(84f * s, 47f * s)
        shield.cubicTo(84f * s, 69f * s, 69f * s, 85f * s, 50f * s, 93f * s)
        shield.cubicTo(31f * s, 85f * s, 16f * s, 69f * s, 16f * s, 47f * s)
        shield.lineTo(16f * s, 21f * s)
        shield.close()

        val check = checkPath
        check.reset()
        check.moveTo(35f * s, 51f * s)
        check.lineTo(46f * s, 62f * s)
        check.lineTo(66f * s, 40f * s)

        // This reaches 1 at p = 0.65. For example, p = 0.325 gives 0.5.
        val shieldProgress = (p / 0.65f).coerceIn(0f, 1f)
        // This stays 0 until p = 0.5. For example, p = 0.75 gives 0.5, so the check overlaps the
        // last 0.15 of the outline.
        val checkProgress = ((p - 0.5f) / 0.5f).coerceIn(0f, 1f)
        val easing = FastOutSlowInEasing
        // The scale eases over the raw p across the whole run, not over shieldProgress. It is 0.92
        // at p = 0 and 1.0 at p = 1.
        val shieldEase = easing.transform(p)
        val shieldScale = 0.92f + 0.08f * shieldEase
        val shieldAlpha = shieldProgress

        val stroke = Stroke(width = 5f * s, cap = StrokeCap.Round, join = StrokeJoin.Round)
        val pivot = scope.center
        scope.withTransform({
            scale(shieldScale, shieldScale, pivot = pivot)
        }) {
            // The colour's own alpha is multiplied, so a translucent colour stays proportionally
            // translucent while fading in.
            drawPath(shield, color.copy(alpha = color.alpha * shieldAlpha))

            val meas = pathMeasure
            val seg = segmentPath
            if (shieldProgress > 0f) {
                // The shield contour ends with close(), so the measured length includes the
                // closing edge back to (50, 8).
                meas.setPath(shield, forceClosed = false)
                // getSegment appends to the destination path, so the previous slice must be
                // cleared first.
                seg.reset()
                val shieldLen = meas.length
                // The end distance is eased, so the outline draws quickly and then slows near
                // completion.
                meas.getSegment(0f, shieldLen * easing.transform(shieldProgress), seg, startWithMoveTo = true)
                drawPath(seg, color = strokeColor, style = stroke)
            }
            if (checkProgress > 0f) {
                // The same measure is re-pointed at the check, so the shield's length must already
                // be used by this point.
                meas.setPath(check, forceClosed = false)
                seg.reset()
                val checkLen = meas.length
                meas.getSegment(0f, checkLen * easing.transform(checkProgress), seg, startWithMoveTo = true)
                drawPath(seg, color = strokeColor, style = stroke)
            }
        }
    }
}
