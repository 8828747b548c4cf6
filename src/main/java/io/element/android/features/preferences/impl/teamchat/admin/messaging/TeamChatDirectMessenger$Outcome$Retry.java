package io.element.android.features.preferences.impl.teamchat.admin.messaging;

/** Not ready yet; the caller should retry. */
public final class TeamChatDirectMessenger$Outcome$Retry implements TeamChatDirectMessenger$Outcome {
  /**
   * Stateless outcome; all instances compare equal, so it can be compared by value or via
   * INSTANCE.
   */
  public static final TeamChatDirectMessenger$Outcome$Retry INSTANCE = new TeamChatDirectMessenger$Outcome$Retry();

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TeamChatDirectMessenger$Outcome$Retry)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A fixed hash keeps hashCode consistent with equals, since every instance compares equal.
    return -747304303;
  }

  @Override
  public String toString() {
    return "Retry";
  }
}
