/*
 * Carries the boolean chosen for locking accounts; TeamChatEmergencyInputHandler with kind 0
 * builds one from its Boolean argument and sends it to the event sink.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency;

public final class TeamChatEmergencyEvent$SetLockAccounts implements TeamChatEmergencyEvent {
  public final boolean lock;

  public TeamChatEmergencyEvent$SetLockAccounts(boolean lock) {
    this.lock = lock;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TeamChatEmergencyEvent$SetLockAccounts)) return false;
    TeamChatEmergencyEvent$SetLockAccounts that = (TeamChatEmergencyEvent$SetLockAccounts) other;
    // Two events are equal when their flags match, so SetLockAccounts(true) equals any other
    // SetLockAccounts(true).
    return this.lock == that.lock;
  }

  @Override
  public int hashCode() {
    // Hashing the flag alone keeps hashCode consistent with equals.
    return Boolean.hashCode(this.lock);
  }

  @Override
  public String toString() {
    return "SetLockAccounts(lock=" + this.lock + ")";
  }
}
