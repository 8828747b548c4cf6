/*
 * Mutable set of optional camera constraints: a bounds constraint plus minimum and maximum zoom
 * and pitch, each null when unset.
 */
package org.maplibre.nativeffi.camera;

import androidx.camera.core.processing.TargetUtils;

import java.util.List;

/** Constraints applied to camera options. */
public final class BoundOptions {
  public BoundsConstraint bounds;
  public Double minZoom;
  public Double maxZoom;
  public Double minPitch;
  public Double maxPitch;

  public BoundOptions() {}

  @Override
  public final boolean equals(Object obj) {
    return obj instanceof BoundOptions && getFields().equals(((BoundOptions) obj).getFields());
  }

  @Override
  public final int hashCode() {
    return getFields().hashCode();
  }

  /**
   * Both equals and hashCode compare this fixed-order list, so any new field must be added here to
   * count.
   */
  public final List getFields() {
    return TargetUtils.listOf(bounds, minZoom, maxZoom, minPitch, maxPitch);
  }
}
