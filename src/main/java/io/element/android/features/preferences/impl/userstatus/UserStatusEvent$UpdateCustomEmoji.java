/*
 * Event that carries the emoji string chosen for a custom status. Equality and hashing use the
 * string's value, so two events with the same text match.
 */
package io.element.android.features.preferences.impl.userstatus;

public final class UserStatusEvent$UpdateCustomEmoji implements UserStatusEvent {
    public final String emoji;

    public UserStatusEvent$UpdateCustomEmoji(String emoji) {
        // emoji must be non-null, because equals and hashCode call methods on it directly, and a
        // null value would throw there.
        this.emoji = emoji;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UserStatusEvent$UpdateCustomEmoji) {
                UserStatusEvent$UpdateCustomEmoji emojiEvent = (UserStatusEvent$UpdateCustomEmoji) other;
                if (this.emoji.equals(emojiEvent.emoji)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String toString() {
        return "UpdateCustomEmoji(emoji=" + this.emoji + ")";
    }

    public final int hashCode() {
        return this.emoji.hashCode();
    }
}
