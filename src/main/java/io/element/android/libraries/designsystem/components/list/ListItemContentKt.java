/*
 * Packs 24.0f into both the high and low 32 bits of a single long.
 */
package io.element.android.libraries.designsystem.components.list;

public abstract class ListItemContentKt {
    public static final long maxCompactSize = ((long) Float.floatToRawIntBits(24.0f) << 32) | (Float.floatToRawIntBits(24.0f) & 0xFFFFFFFFL);
}
