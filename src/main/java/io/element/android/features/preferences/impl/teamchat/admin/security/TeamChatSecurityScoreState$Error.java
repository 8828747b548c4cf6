package io.element.android.features.preferences.impl.teamchat.admin.security;

import kotlin.jvm.functions.Function0;

/**
 * Error state holding the retry action; a null retry makes hashCode throw.
 */
public final class TeamChatSecurityScoreState$Error implements TeamChatSecurityScoreState {
    public final Function0 retry;

    public TeamChatSecurityScoreState$Error(Function0 retry) {
        this.retry = retry;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatSecurityScoreState$Error)) return false;
        TeamChatSecurityScoreState$Error that = (TeamChatSecurityScoreState$Error) obj;
        // Compared by reference, so two Error states are equal only when they share the same retry
        // instance.
        return this.retry == that.retry;
    }

    @Override
    public final int hashCode() {
        return retry.hashCode();
    }

    @Override
    public final String toString() {
        return "Error(retry=" + retry + ")";
    }
}
