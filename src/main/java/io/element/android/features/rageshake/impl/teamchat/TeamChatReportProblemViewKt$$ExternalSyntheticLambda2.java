/*
 * No-argument callback whose action is chosen by classId, and which reports each action to the
 * captured state's eventSink. It reads state only when invoked. A toggle therefore inverts
 * includeLogs of the state it captured, and that state must be current for the flip to be right.
 */
package io.element.android.features.rageshake.impl.teamchat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatReportProblemViewKt$$ExternalSyntheticLambda2 implements Function0 {
    public final int classId;
    public final TeamChatReportProblemState state;

    public TeamChatReportProblemViewKt$$ExternalSyntheticLambda2(TeamChatReportProblemState state, int classId) {
        this.classId = classId;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Case 0 clears the error and case 1 sends the report. Any other classId toggles the
        // include-logs setting, and every branch returns Unit.
        switch (classId) {
            case 0:
                {
                    state.eventSink.invoke(TeamChatReportProblemEvent$ClearError.INSTANCE);
                    return unit;
                }
            case 1:
                {
                    state.eventSink.invoke(TeamChatReportProblemEvent$Send.INSTANCE);
                    return unit;
                }
            default:
                {
                    // Toggles the current include-logs setting
                    state.eventSink.invoke(new TeamChatReportProblemEvent$SetIncludeLogs(!state.includeLogs));
                    return unit;
                }
        }
    }
}
