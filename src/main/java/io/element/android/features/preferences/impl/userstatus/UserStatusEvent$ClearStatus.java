/*
 * Event with no data that asks to clear the user status. All instances are equal to each other and
 * share one fixed hash.
 */
package io.element.android.features.preferences.impl.userstatus;

public final class UserStatusEvent$ClearStatus implements UserStatusEvent {
    public static final UserStatusEvent$ClearStatus INSTANCE = new UserStatusEvent$ClearStatus();

    public final boolean equals(Object other) {
        if (this == other) return true;
        return !(other instanceof UserStatusEvent$ClearStatus) ? false : true;
    }

    public final int hashCode() {
        return 320963325;
    }

    public final String toString() {
        return "ClearStatus";
    }
}
