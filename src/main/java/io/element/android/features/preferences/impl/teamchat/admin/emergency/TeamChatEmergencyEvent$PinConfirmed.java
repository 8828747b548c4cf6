/*
 * A stateless event with a shared INSTANCE, which TeamChatEmergencyEventAction sends for every
 * kind outside 0 to 4, its switch's default branch.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency;

public final class TeamChatEmergencyEvent$PinConfirmed implements TeamChatEmergencyEvent {
  public static final TeamChatEmergencyEvent$PinConfirmed INSTANCE = new TeamChatEmergencyEvent$PinConfirmed();

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // Equality depends only on the type, because the class has no fields.
    if (!(other instanceof TeamChatEmergencyEvent$PinConfirmed)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A fixed constant matches the type-only equality above.
    return -938953339;
  }

  @Override
  public String toString() {
    return "PinConfirmed";
  }
}
