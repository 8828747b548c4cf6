package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.ui.unit.Dp;

/**
 * start is a Dp held as its raw float. equals and toString treat it as a Dp value.
 */
public final class TeamChatDividerInset {
    public final float start;

    public TeamChatDividerInset(float start) {
        this.start = start;
    }

    public final int hashCode() {
        return Float.hashCode(this.start);
    }

    public final String toString() {
        return "TeamChatDividerInset(start=" + Dp.toString_impl(this.start) + ")";
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TeamChatDividerInset) && Dp.equals_impl0(this.start, ((TeamChatDividerInset) obj).start);
        }
        return true;
    }
}
