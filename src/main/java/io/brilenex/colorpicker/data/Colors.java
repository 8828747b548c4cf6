/*
 * Holds one shared, fixed list of seven colors, each built from a packed ARGB long and wrapped by
 * LoweredForwards.boxColor.
 */
package io.brilenex.colorpicker.data;

import androidx.compose.ui.graphics.ColorKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;
import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class Colors {
    /**
     * The first and last entries use the same value, so the list starts and ends on one color.
     */
    public static final List gradientColors = CollectionsKt.listOf(new Object[]{LoweredForwards.boxColor(ColorKt.Color(4294901760L)), LoweredForwards.boxColor(ColorKt.Color(4294967040L)), LoweredForwards.boxColor(ColorKt.Color(4278255360L)), LoweredForwards.boxColor(ColorKt.Color(4278255615L)), LoweredForwards.boxColor(ColorKt.Color(4278190335L)), LoweredForwards.boxColor(ColorKt.Color(4294902015L)), LoweredForwards.boxColor(ColorKt.Color(4294901760L))});
}
