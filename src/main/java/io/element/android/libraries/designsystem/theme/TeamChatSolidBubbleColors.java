package io.element.android.libraries.designsystem.theme;

import androidx.compose.ui.graphics.BrushKt;
import androidx.compose.ui.graphics.Color;

/**
 * Fixed colours for solid (opaque) message bubbles.
 */
public abstract class TeamChatSolidBubbleColors {
    static {
        BrushKt.Color(4281293802L);
    }

    /**
     * Each colour is built once when the class loads. secondary and timestamp hold the same value,
     * so changing one leaves the other as it is.
     */
    public static final long deep = BrushKt.Color(4280568260L);
    public static final long raised = BrushKt.Color(4280963798L);
    public static final long pill = BrushKt.Color(4280172456L);
    public static final long content = Color.White;
    public static final long secondary = BrushKt.Color(4293323772L);
    public static final long timestamp = BrushKt.Color(4293323772L);
    public static final long critical = BrushKt.Color(4294960613L);
}
