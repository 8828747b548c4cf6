package org.maplibre.nativeffi.error;

/** Failure indicating a call was made on the wrong thread. */
public final class WrongThreadException extends MaplibreException {
  /**
   * Code, native code and message go unchanged to MaplibreException.
   */
  public WrongThreadException(int code, int nativeCode, String message) {
    super(code, nativeCode, message);
  }
}
