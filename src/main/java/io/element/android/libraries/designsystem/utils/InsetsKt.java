/*
 * Builds content padding and scaffold insets from the platform safe-drawing insets, each cut down
 * to chosen sides by InsetsSidesKt.limitInsets. Both read the current insets through the composer
 * they are given.
 */
package io.element.android.libraries.designsystem.utils;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsetsKt;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.runtime.GapComposer;

public abstract class InsetsKt {
    public static final PaddingValues getLazyColumnContentPadding(GapComposer gapComposer) {
        WindowInsets safeDrawing = WindowInsets_androidKt.getSafeDrawing(WindowInsets.Companion, gapComposer, 0);
        // Combines the horizontal sides with the 0x20 side bit using bitwise OR.
        int sides = InsetsSidesKt.HORIZONTAL | 0x20;
        return WindowInsetsKt.asPaddingValues(InsetsSidesKt.limitInsets(safeDrawing, sides), gapComposer, 0);
    }

    public static final WindowInsets getScaffoldScrollableContentInsets(GapComposer gapComposer) {
        WindowInsets safeDrawing = WindowInsets_androidKt.getSafeDrawing(WindowInsets.Companion, gapComposer, 0);
        // Keeps only side mask 16, and returns WindowInsets rather than padding values.
        return InsetsSidesKt.limitInsets(safeDrawing, 16);
    }
}
