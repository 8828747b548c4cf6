/*
 * Immutable screen position given by x and y, with value equality and hashing.
 */
package org.maplibre.nativeffi.geo;

/** Screen coordinate. */
public final class ScreenPoint {
  public final double x;
  public final double y;

  public ScreenPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ScreenPoint)) {
      return false;
    }
    ScreenPoint that = (ScreenPoint) obj;
    // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0. This matches
    // Double.hashCode, so equal points always hash alike.
    if (Double.compare(x, that.x) != 0) {
      return false;
    }
    return Double.compare(y, that.y) == 0;
  }

  @Override
  public final int hashCode() {
    int result = Double.hashCode(x);
    result = 31 * result + Double.hashCode(y);
    return result;
  }

  @Override
  public final String toString() {
    return "ScreenPoint(x=" + x + ", y=" + y + ")";
  }
}
