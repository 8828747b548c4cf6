/*
 * Immutable pair of an offline region id and the tile-count limit reported for it, both longs.
 * Equality, hashing and the printed form use both values.
 */
package org.maplibre.nativeffi.runtime;

/** Payload of an offline-region tile-count-limit runtime event. */
public final class RuntimeEventPayload$OfflineRegionTileCountLimit implements RuntimeEventPayload {
  public final long regionId;
  public final long limit;

  public RuntimeEventPayload$OfflineRegionTileCountLimit(long regionId, long limit) {
    this.regionId = regionId;
    this.limit = limit;
  }

  @Override
  public final String toString() {
    return "OfflineRegionTileCountLimit(regionId=" + regionId + ", limit=" + limit + ")";
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RuntimeEventPayload$OfflineRegionTileCountLimit)) {
      return false;
    }
    RuntimeEventPayload$OfflineRegionTileCountLimit other = (RuntimeEventPayload$OfflineRegionTileCountLimit) o;
    return regionId == other.regionId && limit == other.limit;
  }

  @Override
  public final int hashCode() {
    // Each long is folded to an int first, so region 1 with limit 6000 hashes to 1*31+6000 = 6031.
    return Long.hashCode(regionId) * 31 + Long.hashCode(limit);
  }
}
