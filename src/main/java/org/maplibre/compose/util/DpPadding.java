/*
 * Holds four fixed padding amounts in Dp for the left, top, right and bottom sides. Equality,
 * hashing and the string form are all value-based, so two paddings with the same four sides
 * compare equal.
 */
package org.maplibre.compose.util;

import androidx.camera.camera2.adapter.ZoomValue$$ExternalSyntheticOutline0;
import androidx.camera.camera2.pipe.CameraId$$ExternalSyntheticOutline0;
import androidx.compose.ui.unit.Dp;

/**
 * Padding as [Dp].
 *
 * @property left padding on the left side
 * @property top padding on the top side
 * @property right padding on the right side
 * @property bottom padding on the bottom side
 */
public final class DpPadding {
  /**
   * A shared all-zero padding; it can be reused wherever no padding is wanted because the fields
   * are final.
   */
  public static final DpPadding Zero = new DpPadding(0.0F, 0.0F, 0.0F, 0.0F);

  /**
   * Each argument is a Dp passed as its raw float, in left, top, right, bottom order; nothing is
   * range-checked, so negative values are kept as given.
   */
  public DpPadding(float left, float top, float right, float bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public final float bottom;
  public final float left;
  public final float right;
  public final float top;

  @Override
  public final int hashCode() {
    // The hash folds the sides in the order left, top, right, bottom, starting from left times 31;
    // bottom's hash is added last with no further multiplier.
    int h = Float.hashCode(this.left) * 31;
    int h2 = ZoomValue$$ExternalSyntheticOutline0.m(this.top, h, 31);
    int h3 = ZoomValue$$ExternalSyntheticOutline0.m(this.right, h2, 31);
    return Float.hashCode(this.bottom) + h3;
  }

  @Override
  public final String toString() {
    String left = Dp.toString_impl(this.left);
    String top = Dp.toString_impl(this.top);
    String right = Dp.toString_impl(this.right);
    String bottom = Dp.toString_impl(this.bottom);
    return CameraId$$ExternalSyntheticOutline0.m(
        CameraId$$ExternalSyntheticOutline0.m("DpPadding(left=", left, ", top=", top, ", right="),
        right,
        ", bottom=",
        bottom,
        ")");
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof DpPadding)) {
      return false;
    } else {
      DpPadding dpPadding = (DpPadding) other;
      if (Dp.equals_impl0(this.left, dpPadding.left)
          && Dp.equals_impl0(this.top, dpPadding.top)
          && Dp.equals_impl0(this.right, dpPadding.right)
          && Dp.equals_impl0(this.bottom, dpPadding.bottom)) {
        return true;
      } else {
        return false;
      }
    }
  }
}
