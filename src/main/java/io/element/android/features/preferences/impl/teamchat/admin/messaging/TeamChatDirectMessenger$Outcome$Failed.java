package io.element.android.features.preferences.impl.teamchat.admin.messaging;

/** Could not deliver, for the given reason. */
public final class TeamChatDirectMessenger$Outcome$Failed implements TeamChatDirectMessenger$Outcome {
  /**
   * Non-null is required, since hashCode dereferences reason.
   */
  public final TeamChatDirectMessenger$Reason reason;

  public TeamChatDirectMessenger$Outcome$Failed(TeamChatDirectMessenger$Reason reason) {
    this.reason = reason;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TeamChatDirectMessenger$Outcome$Failed)) return false;
    TeamChatDirectMessenger$Outcome$Failed that = (TeamChatDirectMessenger$Outcome$Failed) other;
    // Enum constants are singletons, so comparing with == matches equals here.
    return this.reason == that.reason;
  }

  @Override
  public int hashCode() {
    return this.reason.hashCode();
  }

  @Override
  public String toString() {
    return "Failed(reason=" + this.reason + ")";
  }
}
