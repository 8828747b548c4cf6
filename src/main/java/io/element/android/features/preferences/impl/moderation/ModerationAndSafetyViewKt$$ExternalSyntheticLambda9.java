/*
 * Switch callback that turns a toggle into an event for the captured state's eventSink. ClassId 0
 * sends SetHideInviteAvatars with the Boolean it receives, and any other id sends
 * SetSharePresenceEnabled. Both branches return Unit.
 */
package io.element.android.features.preferences.impl.moderation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ModerationAndSafetyViewKt$$ExternalSyntheticLambda9 implements Function1 {
  public final int $r8$classId;
  public final ModerationAndSafetyState f$0;

  public ModerationAndSafetyViewKt$$ExternalSyntheticLambda9(ModerationAndSafetyState state, int classId) {
    this.$r8$classId = classId;
    this.f$0 = state;
  }

  @Override
  public final Object invoke(Object p0) {
    ModerationAndSafetyState state = this.f$0;
    switch ($r8$classId) {
      case 0: {
        // p0 must be a Boolean; anything else fails the cast before an event is sent.
        boolean z = ((Boolean) p0).booleanValue();
        state.eventSink.invoke(new ModerationAndSafetyEvent$SetHideInviteAvatars(z));
        return Unit.INSTANCE;
      }
      default: {
        // Toggles the current value rather than using the switch's reported state.
        state.eventSink.invoke(new ModerationAndSafetyEvent$SetSharePresenceEnabled(!state.isSharePresenceEnabled));
        return Unit.INSTANCE;
      }
    }
  }
}
