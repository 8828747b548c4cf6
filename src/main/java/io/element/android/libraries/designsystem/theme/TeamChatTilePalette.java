/*
 * Holds ten fixed packed colour constants for coloured tiles, each built once by ColorKt.Color
 * when the class initialises. The class is abstract and has no instance members, so callers read
 * the static fields directly.
 */
package io.element.android.libraries.designsystem.theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Fixed palette for coloured tiles.
 */
public abstract class TeamChatTilePalette {
    /**
     * Each entry is a long, as Compose stores colours, so it is passed by value and can never be
     * null.
     */
    public static final long blue = ColorKt.Color(4281302262L);
    public static final long indigo = ColorKt.Color(4284704497L);
    public static final long violet = ColorKt.Color(4287323382L);
    public static final long green = ColorKt.Color(4279673674L);
    public static final long teal = ColorKt.Color(4279080072L);
    public static final long orange = ColorKt.Color(4292897280L);
    public static final long red = ColorKt.Color(4293216333L);
    public static final long pink = ColorKt.Color(4292552567L);
    public static final long gray = ColorKt.Color(4284773515L);
    public static final long coffee = ColorKt.Color(4287257142L);

    static {
        ColorKt.Color(4282092287L);
        ColorKt.Color(4283717870L);
    }
}
