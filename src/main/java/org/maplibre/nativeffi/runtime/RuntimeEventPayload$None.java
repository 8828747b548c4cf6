/*
 * Stateless marker payload shared through one static instance. Every instance compares equal and
 * hashes to the same fixed constant, so callers can test with equals rather than identity.
 */
package org.maplibre.nativeffi.runtime;

/** Payload for runtime events without additional typed details. */
public final class RuntimeEventPayload$None implements RuntimeEventPayload {
  public static final RuntimeEventPayload$None INSTANCE = new RuntimeEventPayload$None();

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    return o instanceof RuntimeEventPayload$None;
  }

  @Override
  public final int hashCode() {
    return 1079863732;
  }

  @Override
  public final String toString() {
    return "None";
  }
}
