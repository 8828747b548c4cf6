/*
 * A stateless event with a shared INSTANCE, which TeamChatEmergencyEventAction sends to the
 * state's event sink when its kind is 0.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency;

public final class TeamChatEmergencyEvent$Dismiss implements TeamChatEmergencyEvent {
  public static final TeamChatEmergencyEvent$Dismiss INSTANCE = new TeamChatEmergencyEvent$Dismiss();

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // Equality depends only on the type, because the class has no fields.
    if (!(other instanceof TeamChatEmergencyEvent$Dismiss)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A fixed constant matches the type-only equality above.
    return 891661679;
  }

  @Override
  public String toString() {
    return "Dismiss";
  }
}
