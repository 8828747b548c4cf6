/*
 * A callback with no arguments that sends one fixed event to the eventSink of the captured state.
 * $r8$classId picks the event: 0 sends Dismiss, 1 ConfirmSecure, 2 RequestSecure, 3 SendNotice,
 * and any other value PinConfirmed. Every call returns Unit.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatCompromisedViewKt$$ExternalSyntheticLambda1 implements Function0 {
    public final int $r8$classId;
    public final TeamChatCompromisedState f$0;

    /**
     * The constructor takes the state first and the id second, so callers must pass the arguments
     * in that order.
     */
    public TeamChatCompromisedViewKt$$ExternalSyntheticLambda1(TeamChatCompromisedState teamChatCompromisedState, int i) {
        this.$r8$classId = i;
        this.f$0 = teamChatCompromisedState;
    }

    @Override
    public final Object invoke() {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        TeamChatCompromisedState teamChatCompromisedState = this.f$0;
        switch (i) {
            case 0:
                teamChatCompromisedState.eventSink.invoke(TeamChatCompromisedEvent$Dismiss.INSTANCE);
                return unit;
            case 1:
                teamChatCompromisedState.eventSink.invoke(TeamChatCompromisedEvent$ConfirmSecure.INSTANCE);
                return unit;
            case 2:
                teamChatCompromisedState.eventSink.invoke(TeamChatCompromisedEvent$RequestSecure.INSTANCE);
                return unit;
            case 3:
                teamChatCompromisedState.eventSink.invoke(TeamChatCompromisedEvent$SendNotice.INSTANCE);
                return unit;
            // The default branch catches 4 and any id outside 0 to 3. Such an id still sends
            // PinConfirmed instead of failing.
            default:
                teamChatCompromisedState.eventSink.invoke(TeamChatCompromisedEvent$PinConfirmed.INSTANCE);
                return unit;
        }
    }
}
