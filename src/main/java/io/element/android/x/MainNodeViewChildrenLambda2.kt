/*
 * Builds Appyx TransitionParams from the last measured child-area size by converting its pixels to
 * Dp. The size lives in a shared MutableState<IntSize> that MainNodeViewChildrenLambda5 overwrites
 * with each measured size. This lambda reads that state on every call, so it returns bounds for
 * the latest measurement, or for the state's initial value if nothing has been measured yet.
 */
package io.element.android.x

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import com.bumble.appyx.core.navigation.transition.TransitionBounds
import com.bumble.appyx.core.navigation.transition.TransitionParams

/**
 * density is pixels per Dp, captured once at construction. Results stay correct only while the
 * screen density is unchanged.
 */
public class MainNodeViewChildrenLambda2(
  private val density: Float,
  private val transitionBounds: MutableState<IntSize>,
  private val classId: Int,
) : Function0<TransitionParams> {
  /**
   * Every classId, including any value outside 0..15, runs the same formula, so classId picks a
   * branch but never changes the result. For example, width 1080 and height 2400 at density 2.75
   * give bounds of about 392.7 by 872.7 Dp.
   */
  public override operator fun invoke(): TransitionParams = when (classId) {
      0 -> {
        // Each IntSize side is an Int divided by the Float density, so the result is a Float. A
        // density of 0 would give Infinity, or NaN for a side of 0.
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      1 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      2 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      3 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      4 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      5 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      6 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      7 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      8 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      9 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      10 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      11 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      12 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      13 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      14 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      15 -> {
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
      else -> {
        // The else branch repeats the same formula, so an unlisted classId still gets correct
        // bounds.
        TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density)
            )
        )
      }
    }
}
