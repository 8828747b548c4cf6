/*
 * Event with no data that opens the status picker. All instances are equal to each other and
 * return the same fixed hash.
 */
package io.element.android.features.preferences.impl.userstatus;

public final class UserStatusEvent$OpenPicker implements UserStatusEvent {
    public static final UserStatusEvent$OpenPicker INSTANCE = new UserStatusEvent$OpenPicker();

    public final boolean equals(Object other) {
        if (this == other) return true;
        return !(other instanceof UserStatusEvent$OpenPicker) ? false : true;
    }

    public final int hashCode() {
        return -1071859366;
    }

    public final String toString() {
        return "OpenPicker";
    }
}
