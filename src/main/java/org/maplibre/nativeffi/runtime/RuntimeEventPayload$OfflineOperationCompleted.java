/*
 * Immutable record of a finished offline operation: its id, two int kind codes, an int status and
 * a found flag, all stored exactly as passed in. Equality compares all five fields, and hashing
 * folds them in the same order, so the two stay consistent. toString prints every code as its raw
 * number.
 */
package org.maplibre.nativeffi.runtime;

/** Payload of an offline-operation-completed runtime event. */
public final class RuntimeEventPayload$OfflineOperationCompleted implements RuntimeEventPayload {
  public final long operationId;
  public final int operationKind;
  public final int resultKind;
  public final int resultStatus;
  public final boolean found;

  public RuntimeEventPayload$OfflineOperationCompleted(
      long operationId, int operationKind, int resultKind, int resultStatus, boolean found) {
    this.operationId = operationId;
    this.operationKind = operationKind;
    this.resultKind = resultKind;
    this.resultStatus = resultStatus;
    this.found = found;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RuntimeEventPayload$OfflineOperationCompleted)) {
      return false;
    }
    RuntimeEventPayload$OfflineOperationCompleted other = (RuntimeEventPayload$OfflineOperationCompleted) o;
    return operationId == other.operationId
        && operationKind == other.operationKind
        && resultKind == other.resultKind
        && resultStatus == other.resultStatus
        && found == other.found;
  }

  @Override
  public final int hashCode() {
    // The hash starts from the long id and multiplies by 31 before adding each later field, and
    // int overflow simply wraps. For example, id 1, both kinds 0, status 0 and found false gives
    // ((1*31+0)*31+0)*31+0 = 29791, then 29791*31+1237 = 924758.
    int result = Long.hashCode(operationId);
    result = result * 31 + Integer.hashCode(operationKind);
    result = result * 31 + Integer.hashCode(resultKind);
    result = result * 31 + Integer.hashCode(resultStatus);
    return result * 31 + Boolean.hashCode(found);
  }

  @Override
  public final String toString() {
    // The kind is printed as the raw native int value.
    String kindText = String.valueOf(operationKind);
    // The result kind is printed the same way, as is resultStatus.
    String resultKindText = String.valueOf(resultKind);
    return "OfflineOperationCompleted(operationId=" + operationId + ", operationKind=" + kindText
        + ", resultKind=" + resultKindText + ", resultStatus=" + resultStatus + ", found=" + found + ")";
  }
}
