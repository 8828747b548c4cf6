/*
 * Event with no data that opens the custom status input. Any instance equals any other, and all
 * instances return one fixed hash.
 */
package io.element.android.features.preferences.impl.userstatus;

public final class UserStatusEvent$OpenCustomInput implements UserStatusEvent {
    public static final UserStatusEvent$OpenCustomInput INSTANCE = new UserStatusEvent$OpenCustomInput();

    public final boolean equals(Object other) {
        if (this == other) return true;
        return !(other instanceof UserStatusEvent$OpenCustomInput) ? false : true;
    }

    public final int hashCode() {
        return 389499277;
    }

    public final String toString() {
        return "OpenCustomInput";
    }
}
