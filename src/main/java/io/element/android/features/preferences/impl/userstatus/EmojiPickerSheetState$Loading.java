/*
 * Sheet state with no data, for an emoji picker that is still loading. All instances compare equal
 * and share one fixed hash, so INSTANCE can stand for every use.
 */
package io.element.android.features.preferences.impl.userstatus;

public final class EmojiPickerSheetState$Loading implements EmojiPickerSheetState {
    public static final EmojiPickerSheetState$Loading INSTANCE = new EmojiPickerSheetState$Loading();

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof EmojiPickerSheetState$Loading)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return -265880733;
    }

    public final String toString() {
        return "Loading";
    }
}
