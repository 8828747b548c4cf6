/*
 * Holds an integer code and the broadcast state and, when invoked as a no-argument callback, sends
 * one fixed event to the state's event sink. Codes 0 to 5 send ConfirmSend, SetPhoto, SetEveryone
 * true, SetEveryone false, DismissDialog and Retry in that order. The sink is read from the state
 * at call time, not at construction.
 */
package io.element.android.features.preferences.impl.teamchat.admin.broadcast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatBroadcastEventAction implements Function0 {
    // Selects which event is sent to the state's event sink.
    public final int action;
    public final TeamChatBroadcastState state;

    public TeamChatBroadcastEventAction(TeamChatBroadcastState teamChatBroadcastState, int action) {
        this.action = action;
        this.state = teamChatBroadcastState;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                this.state.eventSink.invoke(TeamChatBroadcastEvent.ConfirmSend.INSTANCE);
                break;
            case 1:
                // Passes null as the photo argument of SetPhoto.
                this.state.eventSink.invoke(new TeamChatBroadcastEvent.SetPhoto(null));
                break;
            case 2:
                this.state.eventSink.invoke(new TeamChatBroadcastEvent.SetEveryone(true));
                break;
            case 3:
                this.state.eventSink.invoke(new TeamChatBroadcastEvent.SetEveryone(false));
                break;
            case 4:
                this.state.eventSink.invoke(TeamChatBroadcastEvent.DismissDialog.INSTANCE);
                break;
            case 5:
                this.state.eventSink.invoke(TeamChatBroadcastEvent.Retry.INSTANCE);
                break;
            // Any code outside 0 to 5, negatives included, ends up here and requests a send.
            default:
                this.state.eventSink.invoke(TeamChatBroadcastEvent.RequestSend.INSTANCE);
                break;
        }
        // Returns Unit to meet the Function0 contract, so callers get no result.
        return Unit.INSTANCE;
    }
}
