/*
 * Event with no data that asks to dismiss the emoji picker. Any instance equals any other, and all
 * instances share one fixed hash.
 */
package io.element.android.features.preferences.impl.userstatus;

public final class UserStatusEvent$DismissEmojiPicker implements UserStatusEvent {
    public static final UserStatusEvent$DismissEmojiPicker INSTANCE = new UserStatusEvent$DismissEmojiPicker();

    public final boolean equals(Object other) {
        if (this == other) return true;
        return !(other instanceof UserStatusEvent$DismissEmojiPicker) ? false : true;
    }

    public final int hashCode() {
        return -1205239956;
    }

    public final String toString() {
        return "DismissEmojiPicker";
    }
}
