package org.maplibre.nativeffi.error;

/** Base type for exceptions produced from native errors. */
public class NativeErrorException extends MaplibreException {
  /**
   * Non-final so narrower native errors such as AbiVersionMismatchException can extend it.
   */
  public NativeErrorException(int code, int nativeCode, String message) {
    super(code, nativeCode, message);
  }
}
