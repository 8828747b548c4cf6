/*
 * Sheet state with no data, for a hidden emoji picker. All instances compare equal and share one
 * fixed hash, so INSTANCE can stand for every use.
 */
package io.element.android.features.preferences.impl.userstatus;

public final class EmojiPickerSheetState$Hidden implements EmojiPickerSheetState {
    public static final EmojiPickerSheetState$Hidden INSTANCE = new EmojiPickerSheetState$Hidden();

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof EmojiPickerSheetState$Hidden)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 1118380707;
    }

    public final String toString() {
        return "Hidden";
    }
}
