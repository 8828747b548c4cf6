/*
 * One-argument callback that forwards a value from the UI to state.eventSink. With classId 0 the
 * value is the description String; with any other classId it is unboxed as the include-logs
 * Boolean.
 */
package io.element.android.features.rageshake.impl.teamchat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TeamChatReportProblemViewKt$$ExternalSyntheticLambda5 implements Function1 {
    public final int classId;
    public final TeamChatReportProblemState state;

    public TeamChatReportProblemViewKt$$ExternalSyntheticLambda5(TeamChatReportProblemState state, int classId) {
        this.classId = classId;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        Unit unit = Unit.INSTANCE;
        switch (classId) {
            case 0:
                {
                    String description = (String) value;
                    // Throws NullPointerException on a null description, so this path never builds
                    // a SetDescription holding null.
                    description.getClass();
                    state.eventSink.invoke(new TeamChatReportProblemEvent$SetDescription(description));
                    return unit;
                }
            default:
                {
                    // Unboxing throws NullPointerException for null and ClassCastException for a
                    // value that is not a Boolean.
                    boolean includeLogs = (Boolean) value;
                    state.eventSink.invoke(new TeamChatReportProblemEvent$SetIncludeLogs(includeLogs));
                    return unit;
                }
        }
    }
}
