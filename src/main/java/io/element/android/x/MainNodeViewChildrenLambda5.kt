package io.element.android.x

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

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
        // The values 0, 1, 7 and 14 come from Appyx's Children, every other value, including
        // anything above 16, from SafeChildren; both store the measured size the same way.
        transitionBounds.value = size
      }
      1 -> {
        transitionBounds.value = size
      }
      2 -> {
        transitionBounds.value = size
      }
      3 -> {
        transitionBounds.value = size
      }
      4 -> {
        transitionBounds.value = size
      }
      5 -> {
        transitionBounds.value = size
      }
      6 -> {
        transitionBounds.value = size
      }
      7 -> {
        transitionBounds.value = size
      }
      8 -> {
        transitionBounds.value = size
      }
      9 -> {
        transitionBounds.value = size
      }
      10 -> {
        transitionBounds.value = size
      }
      11 -> {
        transitionBounds.value = size
      }
      12 -> {
        transitionBounds.value = size
      }
      13 -> {
        transitionBounds.value = size
      }
      14 -> {
        transitionBounds.value = size
      }
      15 -> {
        transitionBounds.value = size
      }
      16 -> {
        transitionBounds.value = size
      }
      else -> {
        transitionBounds.value = size
      }
    }
  }
}
