package org.maplibre.nativeffi.error;

/** Thrown when the requested feature is not supported or available. */
public final class UnsupportedFeatureException extends MaplibreException {
  /**
   * Hands code, native code and message straight to MaplibreException.
   */
  public UnsupportedFeatureException(int code, int nativeCode, String message) {
    super(code, nativeCode, message);
  }
}
