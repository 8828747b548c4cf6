package io.element.android.features.preferences.impl.teamchat.admin.messaging;

/** The message was sent. */
public final class TeamChatDirectMessenger$Outcome$Sent implements TeamChatDirectMessenger$Outcome {
  /**
   * Stateless outcome; all instances compare equal, so it can be compared by value or via
   * INSTANCE.
   */
  public static final TeamChatDirectMessenger$Outcome$Sent INSTANCE = new TeamChatDirectMessenger$Outcome$Sent();

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TeamChatDirectMessenger$Outcome$Sent)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A fixed hash keeps hashCode consistent with equals, since every instance compares equal.
    return -1825192305;
  }

  @Override
  public String toString() {
    return "Sent";
  }
}
