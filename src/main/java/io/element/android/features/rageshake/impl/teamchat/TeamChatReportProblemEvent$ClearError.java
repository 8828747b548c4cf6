/*
 * Stateless event asking the report-problem state to clear its current error. Callers use the
 * shared INSTANCE.
 */
package io.element.android.features.rageshake.impl.teamchat;

public final class TeamChatReportProblemEvent$ClearError implements TeamChatReportProblemEvent {
    public static final TeamChatReportProblemEvent$ClearError INSTANCE = new TeamChatReportProblemEvent$ClearError();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamChatReportProblemEvent$ClearError)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Every instance is equal to every other, so a fixed hash keeps hashCode consistent with
        // equals.
        return -1889770867;
    }

    @Override
    public final String toString() {
        return "ClearError";
    }
}
