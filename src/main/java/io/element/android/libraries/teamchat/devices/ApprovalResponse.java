package io.element.android.libraries.teamchat.devices;

/** An approval or refusal of a request, coming back from another device. */
public final class ApprovalResponse {
  public final String requestId;
  public final boolean approved;
  public final String fromDeviceId;

  /**
   * The argument order differs from the field order: requestId, fromDeviceId, then approved.
   */
  public ApprovalResponse(String requestId, String fromDeviceId, boolean approved) {
    this.requestId = requestId;
    this.approved = approved;
    this.fromDeviceId = fromDeviceId;
  }

  @Override
  public final boolean equals(Object other) {
    // Equal when all three fields match; fields are assumed non-null, since equals and hashCode
    // call methods on them.
    if (this != other) {
      if (other instanceof ApprovalResponse) {
        ApprovalResponse response = (ApprovalResponse) other;
        if (requestId.equals(response.requestId)
            && approved == response.approved
            && fromDeviceId.equals(response.fromDeviceId)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Combines the fields in order with 31 as multiplier, so two responses that are equal always
    // hash alike.
    int partial = (requestId.hashCode() * 31 + Boolean.hashCode(approved)) * 31;
    return fromDeviceId.hashCode() + partial;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("ApprovalResponse(requestId=");
    sb.append(requestId);
    sb.append(", approved=");
    sb.append(approved);
    sb.append(", fromDeviceId=");
    // Produces e.g. "ApprovalResponse(requestId=r1, approved=true, fromDeviceId=d2)".
    return sb.append(fromDeviceId).append(")").toString();
  }
}
