package org.maplibre.nativeffi.runtime;

import org.bytedeco.javacpp.BytePointer;
import org.maplibre.nativeffi.internal.javacpp.JavaCppSupport;
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC;

/**
 * Scoped native `mln_runtime_options` value for C API calls.
 *
 * <p>Closing the scope releases the native options and the allocated cache path string.
 */
public final class RuntimeOptionsScope implements AutoCloseable {
  public final MaplibreNativeC.mln_runtime_options options;

  public final BytePointer cachePath;

  /** Populates a native `mln_runtime_options` value from the API object. */
  public RuntimeOptionsScope(RuntimeOptions options) {
    this.options = MaplibreNativeC.mln_runtime_options_default();

    // A null cache path is passed through as null, and no native string is allocated for it.
    cachePath = options.cachePath != null ? JavaCppSupport.INSTANCE.cString(options.cachePath) : null;

    // The asset path is always cleared, so any default from the native defaults is overridden.
    this.options.asset_path(null);
    this.options.cache_path(cachePath);
    this.options.event_mask(options.eventMask);
  }

  @Override
  public void close() {
    // The string is freed only if one was allocated, then the options themselves are freed.
    if (cachePath != null) {
      cachePath.close();
    }
    options.close();
  }
}
