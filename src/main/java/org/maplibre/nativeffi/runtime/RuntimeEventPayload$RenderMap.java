/*
 * Immutable holder of a render mode kept as its raw native int. The hash is the int itself and
 * equality compares only that value. toString shows it wrapped as RenderMode(nativeValue=...)
 * rather than resolved to a name.
 */
package org.maplibre.nativeffi.runtime;

/** Payload of a render-map runtime event. */
public final class RuntimeEventPayload$RenderMap implements RuntimeEventPayload {
  public final int mode;

  public RuntimeEventPayload$RenderMap(int mode) {
    this.mode = mode;
  }

  @Override
  public final int hashCode() {
    return Integer.hashCode(mode);
  }

  @Override
  public final String toString() {
    return "RenderMap(mode=" + "RenderMode(nativeValue=" + mode + ")" + ")";
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RuntimeEventPayload$RenderMap)) {
      return false;
    }
    RuntimeEventPayload$RenderMap other = (RuntimeEventPayload$RenderMap) o;
    return mode == other.mode;
  }
}
