/*
 * Pairs a raw native tile operation code with the TileId it acts on. Equality and hashing compare
 * both, calling the tile id's own equals and hashCode, so tileId must be non-null.
 */
package org.maplibre.nativeffi.runtime;

import org.maplibre.nativeffi.geo.TileId;

/** Payload of a tile-action runtime event. */
public final class RuntimeEventPayload$TileAction implements RuntimeEventPayload {
  public final int operation;
  public final TileId tileId;

  public RuntimeEventPayload$TileAction(int operation, TileId tileId) {
    this.operation = operation;
    this.tileId = tileId;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RuntimeEventPayload$TileAction)) {
      return false;
    }
    RuntimeEventPayload$TileAction other = (RuntimeEventPayload$TileAction) o;
    return operation == other.operation && tileId.equals(other.tileId);
  }

  @Override
  public final int hashCode() {
    return Integer.hashCode(operation) * 31 + tileId.hashCode();
  }

  @Override
  public final String toString() {
    // The operation is printed as TileOperation(nativeValue=...) with its raw number, not a
    // resolved name.
    return "TileAction(operation=" + "TileOperation(nativeValue=" + operation + ")" + ", tileId=" + tileId + ")";
  }
}
