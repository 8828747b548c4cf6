package org.maplibre.nativeffi.runtime;

import androidx.camera.core.processing.TargetUtils;

import java.util.List;

/**
 * Options for constructing a runtime.
 *
 * <p>Values are copied while constructing the native runtime object.
 */
public final class RuntimeOptions {
  public String cachePath;
  public long eventMask;

  @Override
  public final boolean equals(Object o) {
    // Equality uses the same field list as hashCode, so the two stay consistent.
    return o instanceof RuntimeOptions && getFields().equals(((RuntimeOptions) o).getFields());
  }

  /** Values compared by equality; the first slot is the asset path, which is always unset. */
  public final List getFields() {
    Object[] fields = new Object[3];
    fields[0] = null;
    fields[1] = cachePath;
    // The mask is wrapped so that it compares by value inside the list.
    fields[2] = new RuntimeEventMask(eventMask);
    return TargetUtils.listOf(fields);
  }

  @Override
  public final int hashCode() {
    return getFields().hashCode();
  }
}
