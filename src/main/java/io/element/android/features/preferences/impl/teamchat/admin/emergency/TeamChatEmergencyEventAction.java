/*
 * Maps an integer kind to one fixed event and forwards it to the state's eventSink, giving the
 * screen no-argument callbacks. Each instance is bound to one state and kind when constructed, and
 * invoke reads state.eventSink again on every call.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Wires the screen's no-argument actions to the state's event sink. */
public final class TeamChatEmergencyEventAction implements Function0 {
  /**
   * Selects the event: 0 Dismiss, 1 RequestLift, 2 ConfirmLift, 3 Retry, 4 RequestStart; any other
   * value, such as 5 or -1, falls to PinConfirmed.
   */
  public final int kind;
  public final TeamChatEmergencyState state;

  public TeamChatEmergencyEventAction(TeamChatEmergencyState state, int kind) {
    this.kind = kind;
    this.state = state;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        state.eventSink.invoke(TeamChatEmergencyEvent$Dismiss.INSTANCE);
        return Unit.INSTANCE;
      case 1:
        state.eventSink.invoke(TeamChatEmergencyEvent$RequestLift.INSTANCE);
        return Unit.INSTANCE;
      case 2:
        state.eventSink.invoke(TeamChatEmergencyEvent$ConfirmLift.INSTANCE);
        return Unit.INSTANCE;
      case 3:
        state.eventSink.invoke(TeamChatEmergencyEvent$Retry.INSTANCE);
        return Unit.INSTANCE;
      case 4:
        state.eventSink.invoke(TeamChatEmergencyEvent$RequestStart.INSTANCE);
        return Unit.INSTANCE;
      default:
        state.eventSink.invoke(TeamChatEmergencyEvent$PinConfirmed.INSTANCE);
        return Unit.INSTANCE;
    }
  }
}
