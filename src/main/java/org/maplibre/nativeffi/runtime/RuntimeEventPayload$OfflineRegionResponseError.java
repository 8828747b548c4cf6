/*
 * Immutable pair of an offline region id and an int error reason code. equals and hashCode use
 * both fields, and toString wraps the reason as ResourceErrorReason(nativeValue=...) without
 * resolving it to a name.
 */
package org.maplibre.nativeffi.runtime;

/** Payload of an offline-region response-error runtime event. */
public final class RuntimeEventPayload$OfflineRegionResponseError implements RuntimeEventPayload {
  public final long regionId;
  public final int reason;

  public RuntimeEventPayload$OfflineRegionResponseError(long regionId, int reason) {
    this.regionId = regionId;
    this.reason = reason;
  }

  @Override
  public final int hashCode() {
    // Region 2 with reason 3 hashes to 2*31+3 = 65.
    return Long.hashCode(regionId) * 31 + Integer.hashCode(reason);
  }

  @Override
  public final String toString() {
    return "OfflineRegionResponseError(regionId=" + regionId + ", reason="
        + "ResourceErrorReason(nativeValue=" + reason + ")" + ")";
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RuntimeEventPayload$OfflineRegionResponseError)) {
      return false;
    }
    RuntimeEventPayload$OfflineRegionResponseError other = (RuntimeEventPayload$OfflineRegionResponseError) o;
    return regionId == other.regionId && reason == other.reason;
  }
}
