/*
 * Holds a single start inset in dp, with value equality and a readable string form.
 */
package io.element.android.libraries.designsystem.teamchat;

public final class TeamChatDividerInset {
    public final float start;

    public TeamChatDividerInset(float start) {
        this.start = start;
    }

    public final int hashCode() {
        return Float.hashCode(this.start);
    }

    /**
     * NaN prints as Dp.Unspecified; 16.0 prints as "TeamChatDividerInset(start=16.0.dp)".
     */
    public final String toString() {
        return "TeamChatDividerInset(start=" + (Float.isNaN(this.start) ? "Dp.Unspecified" : this.start + ".dp") + ")";
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
            // matches Float.hashCode.
            return (obj instanceof TeamChatDividerInset) && Float.compare(this.start, ((TeamChatDividerInset) obj).start) == 0;
        }
        return true;
    }
}
