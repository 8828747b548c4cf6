/*
 * Singleton variant of BoundsConstraint meaning no geographic bounds; every Unbounded compares
 * equal to every other.
 */
package org.maplibre.nativeffi.camera;

/** Clear the geographic bounds constraint. */
public final class BoundsConstraint$Unbounded implements BoundsConstraint {
  public static final BoundsConstraint$Unbounded INSTANCE = new BoundsConstraint$Unbounded();

  private BoundsConstraint$Unbounded() {}

  @Override
  public final boolean equals(Object other) {
    return this == other || other instanceof BoundsConstraint$Unbounded;
  }

  @Override
  public final int hashCode() {
    // A fixed hash is consistent with equals treating all Unbounded objects as one value.
    return -19476339;
  }

  @Override
  public final String toString() {
    return "Unbounded";
  }
}
