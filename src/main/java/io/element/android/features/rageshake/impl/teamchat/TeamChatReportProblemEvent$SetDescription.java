/*
 * Event carrying new description text for the report. Two events are equal when their descriptions
 * are equal.
 */
package io.element.android.features.rageshake.impl.teamchat;

public final class TeamChatReportProblemEvent$SetDescription implements TeamChatReportProblemEvent {
    public final String description;

    public TeamChatReportProblemEvent$SetDescription(String description) {
        this.description = description;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamChatReportProblemEvent$SetDescription)) {
            return false;
        }
        TeamChatReportProblemEvent$SetDescription other = (TeamChatReportProblemEvent$SetDescription) o;
        // The description must be non-null; the view's callback checks it with getClass() before
        // building this event.
        return description.equals(other.description);
    }

    @Override
    public final String toString() {
        return "SetDescription(description=" + description + ")";
    }

    @Override
    public final int hashCode() {
        return description.hashCode();
    }
}
