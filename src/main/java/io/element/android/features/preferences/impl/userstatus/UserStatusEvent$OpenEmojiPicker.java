/*
 * Event with no data that opens the emoji picker. Any instance equals any other, and all instances
 * return one fixed hash constant.
 */
package io.element.android.features.preferences.impl.userstatus;

public final class UserStatusEvent$OpenEmojiPicker implements UserStatusEvent {
    public static final UserStatusEvent$OpenEmojiPicker INSTANCE = new UserStatusEvent$OpenEmojiPicker();

    public final boolean equals(Object other) {
        if (this == other) return true;
        return !(other instanceof UserStatusEvent$OpenEmojiPicker) ? false : true;
    }

    public final int hashCode() {
        return -776759512;
    }

    public final String toString() {
        return "OpenEmojiPicker";
    }
}
