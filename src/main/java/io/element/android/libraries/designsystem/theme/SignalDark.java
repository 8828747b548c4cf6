/*
 * Fixed colour tokens for a dark palette, each a Compose colour packed by ColorKt.Color from a
 * 32-bit ARGB value held in a long. Names give either a role, such as page, surface levels,
 * separators and text, or a numbered gray step. The values are computed once when the class
 * initializes and are shared by every reader.
 */
package io.element.android.libraries.designsystem.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class SignalDark {
    public static final long page = ColorKt.Color(4278190080L);
    public static final long surface = ColorKt.Color(4279374872L);
    public static final long surfaceStrong = ColorKt.Color(4279901217L);
    public static final long surfaceFaint = ColorKt.Color(4278848269L);
    public static final long separator = ColorKt.Color(4280164390L);
    public static final long separatorFaint = ColorKt.Color(4279638044L);
    public static final long gray300 = ColorKt.Color(4280559147L);
    public static final long gray500 = ColorKt.Color(4282006852L);
    public static final long gray800 = ColorKt.Color(4285231228L);
    public static final long gray900 = ColorKt.Color(4287533982L);
    public static final long gray1100 = ColorKt.Color(4290033856L);
    public static final long gray1200 = ColorKt.Color(4291415251L);
    public static final long text = ColorKt.Color(4293717488L);
}
