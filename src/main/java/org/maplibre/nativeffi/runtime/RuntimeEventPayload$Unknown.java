/*
 * Fallback payload that keeps an unrecognized type tag and its own copy of the payload bytes, so
 * later changes to the caller's array do not affect it. Equality, hashing and toString all work on
 * the array contents, not on its identity.
 */
package org.maplibre.nativeffi.runtime;

import java.util.Arrays;

/** Payload with an unrecognized type tag; keeps a copy of the raw payload bytes. */
public final class RuntimeEventPayload$Unknown implements RuntimeEventPayload {
  public final int rawPayloadType;
  public final byte[] copiedPayloadBytes;

  public RuntimeEventPayload$Unknown(int rawPayloadType, byte[] payloadBytes) {
    this.rawPayloadType = rawPayloadType;
    // A null payloadBytes throws NullPointerException here, and an empty array yields an empty
    // copy.
    copiedPayloadBytes = Arrays.copyOf(payloadBytes, payloadBytes.length);
  }

  @Override
  public final boolean equals(Object o) {
    if (o instanceof RuntimeEventPayload$Unknown) {
      RuntimeEventPayload$Unknown other = (RuntimeEventPayload$Unknown) o;
      return rawPayloadType == other.rawPayloadType
          && Arrays.equals(copiedPayloadBytes, other.copiedPayloadBytes);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return rawPayloadType * 31 + Arrays.hashCode(copiedPayloadBytes);
  }

  @Override
  public final String toString() {
    return "Unknown(rawPayloadType=" + rawPayloadType + ", payloadBytes="
        + Arrays.toString(copiedPayloadBytes) + ")";
  }
}
