/*
 * Carries the id of a camera transition that has finished. Equality, hashing and the printed form
 * all depend on that one long, so two payloads with the same id are interchangeable as map or set
 * keys.
 */
package org.maplibre.nativeffi.runtime;

/** Payload of a camera-transition-finished runtime event. */
public final class RuntimeEventPayload$CameraTransitionFinished implements RuntimeEventPayload {
  public final long transitionId;

  public RuntimeEventPayload$CameraTransitionFinished(long transitionId) {
    this.transitionId = transitionId;
  }

  @Override
  public final String toString() {
    return "CameraTransitionFinished(transitionId=" + transitionId + ")";
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RuntimeEventPayload$CameraTransitionFinished)) {
      return false;
    }
    RuntimeEventPayload$CameraTransitionFinished other = (RuntimeEventPayload$CameraTransitionFinished) o;
    return transitionId == other.transitionId;
  }

  @Override
  public final int hashCode() {
    // Long.hashCode folds the high and low 32 bits together, so an id of 5 hashes to 5.
    return Long.hashCode(transitionId);
  }
}
