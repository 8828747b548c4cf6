/*
 * Variant of BoundsConstraint that carries a geographic box limiting the map center. Equality and
 * hashing defer to the wrapped LatLngBounds.
 */
package org.maplibre.nativeffi.camera;

import org.maplibre.nativeffi.geo.LatLngBounds;

/** Set a geographic bounding box to constrain the map center. */
public final class BoundsConstraint$Bounded implements BoundsConstraint {
  public final LatLngBounds bounds;

  /**
   * bounds is stored as given; equals and hashCode call methods on it, so it must not be null.
   */
  public BoundsConstraint$Bounded(LatLngBounds bounds) {
    this.bounds = bounds;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other instanceof BoundsConstraint$Bounded) {
      BoundsConstraint$Bounded that = (BoundsConstraint$Bounded) other;
      return this.bounds.equals(that.bounds);
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return bounds.hashCode();
  }

  @Override
  public final String toString() {
    // Prints as Bounded(bounds=…), embedding the LatLngBounds string form.
    return "Bounded(bounds=" + this.bounds + ')';
  }
}
