/*
 * A failure step with two flags, rateLimited and forbidden, which are set independently. Equals
 * compares both flags. hashCode combines them by position, so each of the four flag combinations
 * gets its own hash.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedStep$Failed implements TeamChatCompromisedStep {
    public final boolean rateLimited;
    public final boolean forbidden;

    public TeamChatCompromisedStep$Failed(boolean rateLimited, boolean forbidden) {
        this.rateLimited = rateLimited;
        this.forbidden = forbidden;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedStep$Failed)) {
            return false;
        }
        TeamChatCompromisedStep$Failed failed = (TeamChatCompromisedStep$Failed) obj;
        return this.rateLimited == failed.rateLimited && this.forbidden == failed.forbidden;
    }

    @Override
    public final int hashCode() {
        // For example, rateLimited=true and forbidden=false gives 1237 + 1231*31 = 39398. Swapping
        // the flags gives 1231 + 1237*31 = 39578, so the order of the flags matters.
        return Boolean.hashCode(this.forbidden) + (Boolean.hashCode(this.rateLimited) * 31);
    }

    @Override
    public final String toString() {
        return "Failed(rateLimited=" + this.rateLimited + ", forbidden=" + this.forbidden + ")";
    }
}
