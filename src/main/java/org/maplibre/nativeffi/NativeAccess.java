package org.maplibre.nativeffi;

import org.maplibre.nativeffi.error.AbiVersionMismatchException;
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC;

/** Entry point for accessing the native MapLibre C ABI. */
public abstract class NativeAccess {
  public static volatile boolean loaded;
  public static final Object lock = new Object();

  /**
   * Checks the native MapLibre C ABI version. Safe to call multiple times. Subsequent calls return
   * immediately after the first successful check.
   */
  public static void ensureLoaded() {
    // Fast path without locking; volatile makes a true written inside the lock visible here.
    if (loaded) {
      return;
    }

    synchronized (lock) {
      // Rechecked under the lock because another thread may have passed the check meanwhile.
      if (loaded) {
        return;
      }

      // Keeps only the low 32 bits, read as unsigned.
      long actualMajorVersion = MaplibreNativeC.mln_c_version() & 0xFFFFFFFFL;
      if (actualMajorVersion != 0L) {
        String message =
            "Unsupported Maplibre C ABI version "
                + actualMajorVersion
                + "; expected 0";

        throw new AbiVersionMismatchException(-5, -5, message);
      }

      // Set only after the check passes, so a failed check throws again on every call.
      loaded = true;
    }
  }
}
