/*
 * Implements a one-argument function whose behavior is picked by classId, and every branch works
 * through the shared canvasSize state holder. Most branches cast the argument and store it as a
 * size, color or float. One branch paints two gradient rectangles onto a DrawScope. Another
 * converts a hue fraction into an RGB color. The drawing branch casts canvasSize.value to Color,
 * so a Color must already be stored there or the cast throws.
 */
package me.saket.telephoto.zoomable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import io.brilenex.colorpicker.data.ColorRange
import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt
import me.saket.telephoto.subsamplingimage.SubSamplingImageOnDispose

/** Shared callback body; [classId] selects which callback runs. */
class ZoomableImageLambda(
  private val canvasSize: MutableState<Any?>,
  private val classId: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? = when (classId) {
  0 -> {
    // Converts the integer size to a float Size before storing it.
    canvasSize.value = (p1 as IntSize).toSize()
  }
  1 -> {
    canvasSize.value = (p1 as Color)
  }
  2 -> {
    canvasSize.value = (p1 as IntSize)
  }
  3 -> {
    val drawScope: DrawScope = p1 as DrawScope
    drawScope.drawRect(
          brush = Brush.horizontalGradient(
            listOf(Color.White, canvasSize.value as Color),
          ),
        )
        // This fade is drawn second so it lies over the horizontal gradient. Swapping the order
        // would let the opaque first gradient cover it.
        drawScope.drawRect(
          brush = Brush.verticalGradient(
            listOf(Color.Transparent, Color.Black),
          ),
        )
  }
  4 -> {
    // Maps a hue fraction to a fully saturated color.
    val hue = (p1 as Number).toFloat().toDouble()
        val hh = hue * 6.0
        
        // Picks sextant k. For example, hue 0.5 is not below 3/6 but is below 4/6, so k is 3
        // (CyanToBlue). Hues at or above 5/6, including any above 1, land in PurpleToRed.
        val (k, range) = when {
          hue < 1f / 6f -> 0 to ColorRange.RedToYellow
          hue < 2f / 6f -> 1 to ColorRange.YellowToGreen
          hue < 3f / 6f -> 2 to ColorRange.GreenToCyan
          hue < 4f / 6f -> 3 to ColorRange.CyanToBlue
          hue < 5f / 6f -> 4 to ColorRange.BlueToPurple
          else -> 5 to ColorRange.PurpleToRed
        }
        // Gives the position inside the sextant. For hue 0.25, hh is 1.5 and k is 1, so lambda is
        // 0.5.
        val lambda = hh - k
        
        // Each range ramps one channel while the others stay at 0 or 255. Hue 0.25 gives (128,
        // 255, 0), since 127.5 rounds up.
        val (red, green, blue) = when (range) {
          ColorRange.RedToYellow -> Triple(255, (255 * lambda).roundToInt(), 0)
          ColorRange.YellowToGreen -> Triple((255 * (1 - lambda)).roundToInt(), 255, 0)
          ColorRange.GreenToCyan -> Triple(0, 255, (255 * lambda).roundToInt())
          ColorRange.CyanToBlue -> Triple(0, (255 * (1 - lambda)).roundToInt(), 255)
          ColorRange.BlueToPurple -> Triple((255 * lambda).roundToInt(), 0, 255)
          ColorRange.PurpleToRed -> Triple(255, 0, (255 * (1 - lambda)).roundToInt())
        }
        canvasSize.value = Color(red, green, blue)
  }
  5 -> {
    // Stores a Float whatever Number subtype arrives.
    val progress = (p1 as Number).toFloat()
        canvasSize.value = progress
  }
  6 -> {
    canvasSize.value = (p1 as IntSize)
  }
  else -> {
    // Any other id writes nothing and returns a new SubSamplingImageOnDispose built on canvasSize.
    SubSamplingImageOnDispose(canvasSize, 0)
  }
}

}
