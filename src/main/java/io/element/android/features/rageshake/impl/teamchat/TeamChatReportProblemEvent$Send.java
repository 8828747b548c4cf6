/*
 * Stateless event asking for the problem report to be sent. Callers pass the shared INSTANCE, and
 * any two instances compare equal.
 */
package io.element.android.features.rageshake.impl.teamchat;

public final class TeamChatReportProblemEvent$Send implements TeamChatReportProblemEvent {
    public static final TeamChatReportProblemEvent$Send INSTANCE = new TeamChatReportProblemEvent$Send();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamChatReportProblemEvent$Send)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1438702630;
    }

    @Override
    public final String toString() {
        return "Send";
    }
}
