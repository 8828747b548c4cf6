/*
 * Mutable holder for an optional camera animation duration in milliseconds and an optional
 * transition id; either may stay null to leave it unset.
 */
package org.maplibre.nativeffi.camera;

import androidx.camera.core.processing.TargetUtils;

/** Options controlling a camera transition animation. */
public final class AnimationOptions {
  public Double durationMs;
  public Long transitionId;

  public AnimationOptions() {}

  @Override
  public final boolean equals(Object obj) {
    // Both lists have three fixed null slots, so only durationMs and transitionId can differ;
    // nulls compare like values, and hashCode uses the same list.
    return obj instanceof AnimationOptions
        && TargetUtils.listOf(this.durationMs, null, null, null, transitionId)
            .equals(
                TargetUtils.listOf(
                    ((AnimationOptions) obj).durationMs,
                    null,
                    null,
                    null,
                    ((AnimationOptions) obj).transitionId));
  }

  @Override
  public final int hashCode() {
    return TargetUtils.listOf(durationMs, null, null, null, transitionId).hashCode();
  }
}
