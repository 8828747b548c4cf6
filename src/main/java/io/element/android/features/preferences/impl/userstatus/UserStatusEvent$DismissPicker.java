/*
 * Event with no data that asks to dismiss the picker. Any instance equals any other, and all
 * instances return the same fixed hash.
 */
package io.element.android.features.preferences.impl.userstatus;

public final class UserStatusEvent$DismissPicker implements UserStatusEvent {
    public static final UserStatusEvent$DismissPicker INSTANCE = new UserStatusEvent$DismissPicker();

    public final boolean equals(Object other) {
        if (this == other) return true;
        return !(other instanceof UserStatusEvent$DismissPicker) ? false : true;
    }

    public final int hashCode() {
        return -1285572970;
    }

    public final String toString() {
        return "DismissPicker";
    }
}
