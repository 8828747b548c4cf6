/*
 * Immutable event asking for the share-presence flag to be set to enabled; the default branch of
 * ModerationAndSafetyViewKt$$ExternalSyntheticLambda9 creates it from the negated current state
 * value.
 */
package io.element.android.features.preferences.impl.moderation;

public final class ModerationAndSafetyEvent$SetSharePresenceEnabled implements ModerationAndSafetyEvent {
  public final boolean enabled;

  public ModerationAndSafetyEvent$SetSharePresenceEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public String toString() {
    return "SetSharePresenceEnabled(enabled=" + this.enabled + ")";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ModerationAndSafetyEvent$SetSharePresenceEnabled)) {
      return false;
    }
    ModerationAndSafetyEvent$SetSharePresenceEnabled other = (ModerationAndSafetyEvent$SetSharePresenceEnabled) o;
    // Value equality over enabled alone, consistent with the Boolean-based hashCode below.
    return this.enabled == other.enabled;
  }

  @Override
  public int hashCode() {
    return Boolean.hashCode(this.enabled);
  }
}
