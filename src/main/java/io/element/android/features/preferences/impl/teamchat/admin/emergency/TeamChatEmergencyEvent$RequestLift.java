/*
 * A stateless event with a shared INSTANCE, which TeamChatEmergencyEventAction sends to the
 * state's event sink when its kind is 1.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency;

public final class TeamChatEmergencyEvent$RequestLift implements TeamChatEmergencyEvent {
  public static final TeamChatEmergencyEvent$RequestLift INSTANCE = new TeamChatEmergencyEvent$RequestLift();

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // Equality depends only on the type, because the class has no fields.
    if (!(other instanceof TeamChatEmergencyEvent$RequestLift)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A fixed constant matches the type-only equality above.
    return 1025062559;
  }

  @Override
  public String toString() {
    return "RequestLift";
  }
}
