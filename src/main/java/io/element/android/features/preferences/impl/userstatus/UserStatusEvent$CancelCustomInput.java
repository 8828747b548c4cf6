/*
 * Event with no data that cancels the custom status input. Any instance equals any other, and all
 * instances share one fixed hash.
 */
package io.element.android.features.preferences.impl.userstatus;

public final class UserStatusEvent$CancelCustomInput implements UserStatusEvent {
    public static final UserStatusEvent$CancelCustomInput INSTANCE = new UserStatusEvent$CancelCustomInput();

    public final boolean equals(Object other) {
        if (this == other) return true;
        return !(other instanceof UserStatusEvent$CancelCustomInput) ? false : true;
    }

    public final int hashCode() {
        return 189850589;
    }

    public final String toString() {
        return "CancelCustomInput";
    }
}
