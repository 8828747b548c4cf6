package io.element.android.x

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import com.bumble.appyx.core.composable.`Children$lambda_3`
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzbn

// Stores the measured size into the transition bounds state.
public class MainNodeViewChildrenLambda5(
  private val transitionBounds: MutableState<IntSize>,
  private val classId: Int,
) : Function1<IntSize, Unit> {
  /**
   * Each branch writes the packed width and height into transitionBounds, which
   * MainNodeViewChildrenLambda2 then reads to build its TransitionParams.
   */
  public override operator fun invoke(size: IntSize) {
    when (classId) {
      0 -> {
        // The values 0, 1, 7 and 14 use the Children helper, and every other value, including
        // anything above 16, uses the SafeChildren helper; the mapping has to match the scope used
        // for the same classId.
        `Children$lambda_3`(size.packedValue, transitionBounds)
      }
      1 -> {
        `Children$lambda_3`(size.packedValue, transitionBounds)
      }
      2 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      3 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      4 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      5 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      6 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      7 -> {
        `Children$lambda_3`(size.packedValue, transitionBounds)
      }
      8 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      9 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      10 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      11 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      12 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      13 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      14 -> {
        `Children$lambda_3`(size.packedValue, transitionBounds)
      }
      15 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      16 -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
      else -> {
        zzbn.`SafeChildren$lambda_3`(size.packedValue, transitionBounds)
      }
    }
  }
}
