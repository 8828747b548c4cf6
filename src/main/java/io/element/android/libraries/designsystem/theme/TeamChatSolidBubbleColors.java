/*
 * Holds fixed packed colour constants for opaque message bubbles, each built once by ColorKt.Color
 * when the class initialises.
 */
package io.element.android.libraries.designsystem.theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Fixed colours for solid (opaque) message bubbles.
 */
public abstract class TeamChatSolidBubbleColors {
    static {
        ColorKt.Color(4281293802L);
    }

    public static final long deep = ColorKt.Color(4280568260L);
    public static final long raised = ColorKt.Color(4280963798L);
    public static final long pill = ColorKt.Color(4280172456L);
    public static final long content = ColorKt.Color(4294967295L);
    public static final long secondary = ColorKt.Color(4293323772L);
    /**
     * Built from the same value as secondary but kept as its own constant, so either one can be
     * changed alone.
     */
    public static final long timestamp = ColorKt.Color(4293323772L);
    public static final long critical = ColorKt.Color(4294960613L);
}
