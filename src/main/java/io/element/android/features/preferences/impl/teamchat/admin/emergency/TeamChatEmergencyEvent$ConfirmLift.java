/*
 * A stateless event with a shared INSTANCE, which TeamChatEmergencyEventAction sends to the
 * state's event sink when its kind is 2.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency;

public final class TeamChatEmergencyEvent$ConfirmLift implements TeamChatEmergencyEvent {
  public static final TeamChatEmergencyEvent$ConfirmLift INSTANCE = new TeamChatEmergencyEvent$ConfirmLift();

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // Any instance equals any other, so one built with the default constructor still matches
    // INSTANCE.
    if (!(other instanceof TeamChatEmergencyEvent$ConfirmLift)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A fixed constant keeps the hash consistent with the type-only equality.
    return 219392592;
  }

  @Override
  public String toString() {
    return "ConfirmLift";
  }
}
