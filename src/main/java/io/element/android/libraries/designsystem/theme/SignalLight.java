package io.element.android.libraries.designsystem.theme;

import androidx.compose.ui.graphics.BrushKt;

/**
 * Light-mode palette constants computed once at class load. There is no gray scale here, but
 * textSecondary and icon are added.
 */
public abstract class SignalLight {
    public static final long page = BrushKt.Color(4294967295L);
    public static final long surface = BrushKt.Color(4294046453L);
    public static final long surfaceStrong = BrushKt.Color(4293520368L);
    public static final long surfaceFaint = BrushKt.Color(4294441210L);
    public static final long separator = BrushKt.Color(4293322988L);
    public static final long text = BrushKt.Color(4279309080L);
    public static final long textSecondary = BrushKt.Color(4284375918L);
    public static final long icon = BrushKt.Color(4282006853L);
}
