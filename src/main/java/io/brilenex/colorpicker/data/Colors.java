package io.brilenex.colorpicker.data;

import androidx.camera.core.processing.TargetUtils;
import androidx.compose.ui.graphics.BrushKt;
import androidx.compose.ui.graphics.Color;

import java.util.List;

public abstract class Colors {
    /**
     * Seven entries, of which the first and last are equal, so the sequence returns to its
     * starting color.
     */
    public static final List gradientColors = TargetUtils.listOf((Object[]) new Color[]{new Color(BrushKt.Color(4294901760L)), new Color(BrushKt.Color(4294967040L)), new Color(BrushKt.Color(4278255360L)), new Color(BrushKt.Color(4278255615L)), new Color(BrushKt.Color(4278190335L)), new Color(BrushKt.Color(4294902015L)), new Color(BrushKt.Color(4294901760L))});
}
