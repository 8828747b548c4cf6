/*
 * Lookup table from EditorTextStyle ordinals to switch positions: the entry at index 1 is 1 and
 * all others are 0.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

public abstract class EditorTextLayout$Companion$WhenMappings {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;

    static {
        // Sized to the number of EditorTextStyle values, so each ordinal has a slot.
        int[] iArr = new int[EditorTextStyle.values().length];
        try {
            iArr[1] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
