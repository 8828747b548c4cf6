package org.maplibre.nativeffi.error;

/** Thrown when an operation receives an invalid argument. */
public final class InvalidArgumentException extends MaplibreException {
  /**
   * Passes code, native code and message unchanged to MaplibreException.
   */
  public InvalidArgumentException(int code, int nativeCode, String message) {
    super(code, nativeCode, message);
  }
}
