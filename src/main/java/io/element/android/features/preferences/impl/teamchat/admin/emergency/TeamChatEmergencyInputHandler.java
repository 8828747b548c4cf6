/*
 * Turns one-argument input callbacks into events on the state's eventSink: kind 0 treats the
 * argument as a Boolean lock flag, and any other kind treats it as typed text.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Wires the screen's input listeners to the state's event sink. */
public final class TeamChatEmergencyInputHandler implements Function1 {
  public final int kind;
  public final TeamChatEmergencyState state;

  public TeamChatEmergencyInputHandler(TeamChatEmergencyState state, int kind) {
    this.kind = kind;
    this.state = state;
  }

  @Override
  public final Object invoke(Object p1) {
    switch (kind) {
      case 0:
        // A null argument fails on unboxing and a non-Boolean fails the cast, so kind 0 must
        // receive only Boolean values.
        boolean lock = (Boolean) p1;
        state.eventSink.invoke(new TeamChatEmergencyEvent$SetLockAccounts(lock));
        return Unit.INSTANCE;
      default:
        // Every kind other than 0 expects a String argument.
        String raw = (String) p1;
        // Line breaks are dropped from the typed phrase.
        StringBuilder builder = new StringBuilder();
        // Only '\n' is dropped, so "ab\ncd\n" becomes "abcd" while carriage returns and other
        // whitespace are kept.
        for (int index = 0; index < raw.length(); index++) {
          char c = raw.charAt(index);
          if (c != '\n') {
            builder.append(c);
          }
        }
        state.eventSink.invoke(new TeamChatEmergencyEvent$SetTypedPhrase(builder.toString()));
        return Unit.INSTANCE;
    }
  }
}
