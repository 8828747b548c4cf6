/*
 * Snapshot of one rendered frame. It holds the render mode as a raw native int, a flag for whether
 * another repaint is needed, a flag for whether placement changed, and the RenderingStats object.
 * Equality and hashing compare all four and delegate to stats, so stats must be non-null.
 */
package org.maplibre.nativeffi.runtime;

import org.maplibre.nativeffi.map.RenderingStats;

/** Payload of a render-frame runtime event. */
public final class RuntimeEventPayload$RenderFrame implements RuntimeEventPayload {
  public final int mode;
  public final boolean needsRepaint;
  public final boolean placementChanged;
  public final RenderingStats stats;

  public RuntimeEventPayload$RenderFrame(
      int mode, boolean needsRepaint, boolean placementChanged, RenderingStats stats) {
    this.mode = mode;
    this.needsRepaint = needsRepaint;
    this.placementChanged = placementChanged;
    this.stats = stats;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RuntimeEventPayload$RenderFrame)) {
      return false;
    }
    RuntimeEventPayload$RenderFrame other = (RuntimeEventPayload$RenderFrame) o;
    return mode == other.mode
        && needsRepaint == other.needsRepaint
        && placementChanged == other.placementChanged
        && stats.equals(other.stats);
  }

  @Override
  public final int hashCode() {
    // Fields are folded in declaration order with a factor of 31. Mode 0 with both flags false
    // gives (0*31+1237)*31+1237 = 39584, and the result is 39584*31 plus stats.hashCode().
    int result = Integer.hashCode(mode);
    result = result * 31 + Boolean.hashCode(needsRepaint);
    result = result * 31 + Boolean.hashCode(placementChanged);
    return result * 31 + stats.hashCode();
  }

  @Override
  public final String toString() {
    return "RenderFrame(mode=" + "RenderMode(nativeValue=" + mode + ")" + ", needsRepaint=" + needsRepaint
        + ", placementChanged=" + placementChanged + ", stats=" + stats + ")";
  }
}
