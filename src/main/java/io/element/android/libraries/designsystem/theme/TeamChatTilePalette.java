package io.element.android.libraries.designsystem.theme;

import androidx.compose.ui.graphics.BrushKt;

/**
 * Fixed palette for coloured tiles.
 */
public abstract class TeamChatTilePalette {
    /**
     * Ten fixed tile colours, each built once at class load and read by name. None is derived from
     * another, so each can change on its own.
     */
    public static final long blue = BrushKt.Color(4281302262L);
    public static final long indigo = BrushKt.Color(4284704497L);
    public static final long violet = BrushKt.Color(4287323382L);
    public static final long green = BrushKt.Color(4279673674L);
    public static final long teal = BrushKt.Color(4279080072L);
    public static final long orange = BrushKt.Color(4292897280L);
    public static final long red = BrushKt.Color(4293216333L);
    public static final long pink = BrushKt.Color(4292552567L);
    public static final long gray = BrushKt.Color(4284773515L);
    public static final long coffee = BrushKt.Color(4287257142L);

    static {
        BrushKt.Color(4282092287L);
        BrushKt.Color(4283717870L);
    }
}
