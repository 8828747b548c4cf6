/*
 * Sheet state for a shown emoji picker, holding its DefaultEmojiPickerState. Equality, hashing and
 * toString all delegate to that held state, so two Shown values match exactly when their states
 * are equal.
 */
package io.element.android.features.preferences.impl.userstatus;

import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerState;

public final class EmojiPickerSheetState$Shown implements EmojiPickerSheetState {
    public final DefaultEmojiPickerState state;

    /**
     * state must be non-null, because equals, hashCode and toString's contents all rely on calling
     * into it.
     */
    public EmojiPickerSheetState$Shown(DefaultEmojiPickerState state) {
        this.state = state;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof EmojiPickerSheetState$Shown) {
                EmojiPickerSheetState$Shown shown = (EmojiPickerSheetState$Shown) obj;
                if (this.state.equals(shown.state)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.state.hashCode();
    }

    public final String toString() {
        return "Shown(state=" + this.state + ")";
    }
}
