/*
 * Wraps a set of leak reasons as a value object whose equality, hash and text all come from that
 * set alone, with a shared empty instance for the no-leak case.
 */
package io.element.android.libraries.teamchat;

import java.util.Set;

import kotlin.collections.EmptySet;

/**
 * Result of checking whether DNS resolution leaks outside the tunnel.
 *
 * <p>{@link #NONE} (empty reasons) means clean.
 */
public final class TeamChatDnsLeakCheck {

    public static final TeamChatDnsLeakCheck NONE;

    public final Set reasons;

    public TeamChatDnsLeakCheck(Set reasons) {
        this.reasons = reasons;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof TeamChatDnsLeakCheck)) {
                return false;
            }
            // Set equality is by content, so any check built with an empty set equals NONE,
            // whatever Set class holds it.
            return this.reasons.equals(((TeamChatDnsLeakCheck) other).reasons);
        }
        return true;
    }

    public final int hashCode() {
        return this.reasons.hashCode();
    }

    public final String toString() {
        return "TeamChatDnsLeakCheck(reasons=" + this.reasons + ")";
    }

    static {
        NONE = new TeamChatDnsLeakCheck(EmptySet.INSTANCE);
    }
}
