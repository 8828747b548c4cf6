package io.element.android.libraries.designsystem.utils;

import androidx.compose.foundation.layout.InsetsPaddingValues;
import androidx.compose.foundation.layout.LimitInsets;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.UnionInsets;
import androidx.compose.foundation.layout.WindowInsetsHolder;
import androidx.compose.runtime.GapComposer;

import java.util.WeakHashMap;

public abstract class InsetsKt {
    /**
     * Content padding taken from the safe-drawing insets, limited to the horizontal sides plus the
     * side given by 0x20. It is read inside composition, so it must be called from a composable.
     */
    public static final InsetsPaddingValues getLazyColumnContentPadding(GapComposer gapComposer) {
        WeakHashMap viewMap = WindowInsetsHolder.viewMap;
        UnionInsets safeDrawing = OffsetKt.current(gapComposer).safeDrawing;
        int sides = OffsetKt.Horizontal | 0x20;
        return OffsetKt.asPaddingValues(new LimitInsets(safeDrawing, sides), gapComposer);
    }

    /**
     * Safe-drawing insets limited to the side value 16 only. These are returned as insets rather
     * than padding, so callers apply them themselves.
     */
    public static final LimitInsets getScaffoldScrollableContentInsets(GapComposer gapComposer) {
        WeakHashMap viewMap = WindowInsetsHolder.viewMap;
        UnionInsets safeDrawing = OffsetKt.current(gapComposer).safeDrawing;
        return new LimitInsets(safeDrawing, 16);
    }
}
