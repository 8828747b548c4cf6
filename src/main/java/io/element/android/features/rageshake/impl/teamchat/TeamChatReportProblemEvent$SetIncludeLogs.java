/*
 * Event setting whether logs go with the report. The view sends it both with an explicit value and
 * as the inverse of state.includeLogs.
 */
package io.element.android.features.rageshake.impl.teamchat;

public final class TeamChatReportProblemEvent$SetIncludeLogs implements TeamChatReportProblemEvent {
    public final boolean includeLogs;

    public TeamChatReportProblemEvent$SetIncludeLogs(boolean includeLogs) {
        this.includeLogs = includeLogs;
    }

    @Override
    public final String toString() {
        return "SetIncludeLogs(includeLogs=" + includeLogs + ")";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamChatReportProblemEvent$SetIncludeLogs)) {
            return false;
        }
        TeamChatReportProblemEvent$SetIncludeLogs other = (TeamChatReportProblemEvent$SetIncludeLogs) o;
        return includeLogs == other.includeLogs;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, which matches equals on the
        // flag.
        return Boolean.hashCode(includeLogs);
    }
}
