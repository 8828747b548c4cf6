package org.maplibre.nativeffi.error;

/** Thrown when an operation cannot be performed in the current object state. */
public final class InvalidStateException extends MaplibreException {
  /**
   * Forwards code, native code and message to MaplibreException without change.
   */
  public InvalidStateException(int code, int nativeCode, String message) {
    super(code, nativeCode, message);
  }
}
