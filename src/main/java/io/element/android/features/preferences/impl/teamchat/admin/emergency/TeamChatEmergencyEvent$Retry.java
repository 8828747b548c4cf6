/*
 * A stateless event with a shared INSTANCE, which TeamChatEmergencyEventAction sends to the
 * state's event sink when its kind is 3.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency;

public final class TeamChatEmergencyEvent$Retry implements TeamChatEmergencyEvent {
  public static final TeamChatEmergencyEvent$Retry INSTANCE = new TeamChatEmergencyEvent$Retry();

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // Equality depends only on the type, because the class has no fields.
    if (!(other instanceof TeamChatEmergencyEvent$Retry)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A fixed constant matches the type-only equality above.
    return 697537229;
  }

  @Override
  public String toString() {
    return "Retry";
  }
}
