/*
 * Fixed colour tokens for a light palette, each built by ColorKt.Color from a 32-bit ARGB value
 * held in a long. They cover page, surface levels, separator, primary and secondary text, and icon
 * colour.
 */
package io.element.android.libraries.designsystem.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class SignalLight {
    public static final long page = ColorKt.Color(4294967295L);
    public static final long surface = ColorKt.Color(4294046453L);
    public static final long surfaceStrong = ColorKt.Color(4293520368L);
    public static final long surfaceFaint = ColorKt.Color(4294441210L);
    public static final long separator = ColorKt.Color(4293322988L);
    public static final long text = ColorKt.Color(4279309080L);
    public static final long textSecondary = ColorKt.Color(4284375918L);
    public static final long icon = ColorKt.Color(4282006853L);
}
