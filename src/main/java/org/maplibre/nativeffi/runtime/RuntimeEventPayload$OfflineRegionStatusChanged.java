/*
 * Pairs an offline region id with its new OfflineRegionStatus object in final fields. Equality and
 * hashing delegate to the status object's own equals and hashCode. The constructor does not check
 * for null, so a null status makes both methods throw NullPointerException.
 */
package org.maplibre.nativeffi.runtime;

import org.maplibre.nativeffi.offline.OfflineRegionStatus;

/** Payload of an offline-region status-changed runtime event. */
public final class RuntimeEventPayload$OfflineRegionStatusChanged implements RuntimeEventPayload {
  public final long regionId;
  public final OfflineRegionStatus status;

  public RuntimeEventPayload$OfflineRegionStatusChanged(long regionId, OfflineRegionStatus status) {
    this.regionId = regionId;
    this.status = status;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RuntimeEventPayload$OfflineRegionStatusChanged)) {
      return false;
    }
    RuntimeEventPayload$OfflineRegionStatusChanged other = (RuntimeEventPayload$OfflineRegionStatusChanged) o;
    return regionId == other.regionId && status.equals(other.status);
  }

  @Override
  public final int hashCode() {
    // Region 1 contributes 1*31 = 31, and the status hash is added to that.
    return Long.hashCode(regionId) * 31 + status.hashCode();
  }

  @Override
  public final String toString() {
    return "OfflineRegionStatusChanged(regionId=" + regionId + ", status=" + status + ")";
  }
}
