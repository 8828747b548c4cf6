/*
 * Carries the typed phrase; TeamChatEmergencyInputHandler's non-zero kinds build it after removing
 * newline characters from the input.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency;

public final class TeamChatEmergencyEvent$SetTypedPhrase implements TeamChatEmergencyEvent {
  public final String text;

  public TeamChatEmergencyEvent$SetTypedPhrase(String text) {
    // The text must be non-null, because equals and hashCode call methods on it without a check.
    this.text = text;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TeamChatEmergencyEvent$SetTypedPhrase)) return false;
    TeamChatEmergencyEvent$SetTypedPhrase that = (TeamChatEmergencyEvent$SetTypedPhrase) other;
    // Equality compares string content, so two events typed with "abc" are equal.
    return this.text.equals(that.text);
  }

  @Override
  public int hashCode() {
    return this.text.hashCode();
  }

  @Override
  public String toString() {
    return "SetTypedPhrase(text=" + this.text + ")";
  }
}
