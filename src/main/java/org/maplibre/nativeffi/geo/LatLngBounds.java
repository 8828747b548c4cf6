/*
 * Immutable box given by its southwest and northeast corners. Equality, hashing and the string
 * form all use both corners, in that order.
 */
package org.maplibre.nativeffi.geo;

/** Geographic bounding box represented by a southwest and northeast corner. */
public final class LatLngBounds {
  public final LatLng southwest;
  public final LatLng northeast;

  public LatLngBounds(LatLng southwest, LatLng northeast) {
    this.southwest = southwest;
    this.northeast = northeast;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other instanceof LatLngBounds) {
      LatLngBounds that = (LatLngBounds) other;
      // Both corners must match, and neither may be null because equals is called on them.
      return this.southwest.equals(that.southwest) && this.northeast.equals(that.northeast);
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    // Computes 31 * southwest + northeast, so swapping the two corners usually gives a different
    // hash.
    int result = this.southwest.hashCode();
    result = 31 * result + this.northeast.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "LatLngBounds(southwest="
        + this.southwest
        + ", northeast="
        + this.northeast
        + ')';
  }
}
