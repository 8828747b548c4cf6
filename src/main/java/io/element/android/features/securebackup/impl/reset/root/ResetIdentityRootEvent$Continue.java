/*
 * Singleton event for moving from the intro to the warning. Equality goes by type, so any instance
 * matches the presenter's type check just as INSTANCE does.
 */
package io.element.android.features.securebackup.impl.reset.root;

/**
 * Stateless event, like CancelWarning: INSTANCE stands for all of them.
 */
public final class ResetIdentityRootEvent$Continue implements ResetIdentityRootEvent {
    public static final ResetIdentityRootEvent$Continue INSTANCE = new ResetIdentityRootEvent$Continue();

    public final boolean equals(Object obj) {
        return obj instanceof ResetIdentityRootEvent$Continue;
    }

    public final int hashCode() {
        // A fixed hash agrees with type-based equals: all instances are equal, so all share one
        // hash.
        return 1247373431;
    }

    public final String toString() {
        return "Continue";
    }
}
