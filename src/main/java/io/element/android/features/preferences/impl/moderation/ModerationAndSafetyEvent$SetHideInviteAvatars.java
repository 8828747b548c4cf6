/*
 * Immutable event carrying the new value for hiding invite avatars;
 * ModerationAndSafetyViewKt$$ExternalSyntheticLambda9 with classId 0 builds it from the switch's
 * Boolean and hands it to the state's eventSink.
 */
package io.element.android.features.preferences.impl.moderation;

public final class ModerationAndSafetyEvent$SetHideInviteAvatars implements ModerationAndSafetyEvent {
  public final boolean value;

  public ModerationAndSafetyEvent$SetHideInviteAvatars(boolean value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "SetHideInviteAvatars(value=" + this.value + ")";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ModerationAndSafetyEvent$SetHideInviteAvatars)) {
      return false;
    }
    ModerationAndSafetyEvent$SetHideInviteAvatars other = (ModerationAndSafetyEvent$SetHideInviteAvatars) o;
    // Equality rests on value alone, so two events with the same flag compare equal and hash
    // alike.
    return this.value == other.value;
  }

  @Override
  public int hashCode() {
    return Boolean.hashCode(this.value);
  }
}
