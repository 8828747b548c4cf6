/*
 * Declares the image-source interface along with the value types it carries. ResolveResult groups
 * an optional ImageDelegate, a crossfade duration and an optional placeholder painter.
 * PainterDelegate is the one shown ImageDelegate and wraps an optional painter. Both classes
 * define equality by their fields, so instances built from equal fields compare and hash equal.
 */
package me.saket.telephoto.zoomable

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter
import kotlin.time.Duration

@Stable
@ExperimentalTelephotoApi
public interface ZoomableImageSource {

  @ExperimentalTelephotoApi
  public class ResolveResult(
    public val delegate: ImageDelegate?,
    public val crossfadeDuration: Duration,
    public val placeholder: Painter?,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      
      if (other !is ResolveResult) return false
      
      if (delegate != other.delegate) return false
      if (crossfadeDuration != other.crossfadeDuration) return false
      if (placeholder != other.placeholder) return false
      
      return true
    }

    /**
     * Folds the field hashes with multiplier 31. A null delegate or placeholder adds 0, which
     * keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
      var result = delegate?.hashCode() ?: 0
      result = 31 * result + crossfadeDuration.hashCode()
      result = 31 * result + (placeholder?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "ResolveResult(delegate=$delegate, crossfadeDuration=$crossfadeDuration, placeholder=$placeholder)"
    }
  }

  @ExperimentalTelephotoApi
  public sealed interface ImageDelegate

  public class PainterDelegate(public val painter: Painter?) : ImageDelegate {
    /**
     * There is no identity shortcut, and two delegates with null painters compare equal.
     */
    override fun equals(other: Any?): Boolean {
      if (other !is PainterDelegate) return false
      return painter == other.painter
    }

    override fun hashCode(): Int {
      // A null painter hashes to 0 through Kotlin's nullable hashCode extension.
      return painter.hashCode()
    }

    override fun toString(): String {
      return "PainterDelegate(painter=$painter)"
    }
  }
}
