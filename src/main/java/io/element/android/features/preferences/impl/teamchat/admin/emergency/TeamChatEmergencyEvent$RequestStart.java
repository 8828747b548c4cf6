/*
 * A stateless event with a shared INSTANCE, which TeamChatEmergencyEventAction sends to the
 * state's event sink when its kind is 4.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency;

public final class TeamChatEmergencyEvent$RequestStart implements TeamChatEmergencyEvent {
  public static final TeamChatEmergencyEvent$RequestStart INSTANCE = new TeamChatEmergencyEvent$RequestStart();

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // Equality depends only on the type, because the class has no fields.
    if (!(other instanceof TeamChatEmergencyEvent$RequestStart)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A fixed constant matches the type-only equality above.
    return 1718955854;
  }

  @Override
  public String toString() {
    return "RequestStart";
  }
}
