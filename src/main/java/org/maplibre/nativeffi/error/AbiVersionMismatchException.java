package org.maplibre.nativeffi.error;

/** Thrown when the loaded native library does not match the expected ABI version. */
public final class AbiVersionMismatchException extends NativeErrorException {
  /**
   * Extends NativeErrorException; NativeAccess throws it when the ABI version check fails.
   */
  public AbiVersionMismatchException(int code, int nativeCode, String message) {
    super(code, nativeCode, message);
  }
}
