/*
 * Function0 that backs three callbacks of the connection warnings view. Each sends one singleton
 * event into the eventSink of the TeamChatConnectionWarningsState it holds. The int given to the
 * constructor selects the event and never changes after construction.
 */
package io.element.android.features.home.impl.connection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatConnectionWarningsViewKt$$ExternalSyntheticLambda0 implements Function0 {
    public final int $r8$classId;
    public final TeamChatConnectionWarningsState state;

    public TeamChatConnectionWarningsViewKt$$ExternalSyntheticLambda0(TeamChatConnectionWarningsState teamChatConnectionWarningsState, int i) {
        this.$r8$classId = i;
        this.state = teamChatConnectionWarningsState;
    }

    @Override
    public final Object invoke() {
        int i = this.$r8$classId;
        TeamChatConnectionWarningsState teamChatConnectionWarningsState = this.state;
        Unit unit = Unit.INSTANCE;
        // Id 0 sends DontShowNoVpnAgain and id 1 sends CloseNoVpn. Any other id, such as 2, sends
        // AcknowledgeDnsLeak. Every branch returns Unit.
        switch (i) {
            case 0:
                teamChatConnectionWarningsState.getEventSink().invoke(TeamChatConnectionWarningsEvent$DontShowNoVpnAgain.INSTANCE);
                return unit;
            case 1:
                teamChatConnectionWarningsState.getEventSink().invoke(TeamChatConnectionWarningsEvent$CloseNoVpn.INSTANCE);
                return unit;
            default:
                teamChatConnectionWarningsState.getEventSink().invoke(TeamChatConnectionWarningsEvent$AcknowledgeDnsLeak.INSTANCE);
                return unit;
        }
    }
}
