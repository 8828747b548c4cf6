package io.element.android.libraries.designsystem.text;

import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

/**
 * Each helper reads LocalDensity, so it can only be called during composition. At density 2,
 * toPx_8Feqmps(8f) gives 16f, roundToPx_8Feqmps(8f) gives 16 and toDp(16) gives 8f.
 */
public abstract class UnitConvertersKt {
    public static final int roundToPx_8Feqmps(float value, GapComposer gapComposer) {
        return ((Density) gapComposer.consume(CompositionLocalsKt.LocalDensity)).roundToPx_0680j_4(value);
    }

    public static final float toDp(int value, GapComposer gapComposer) {
        return ((Density) gapComposer.consume(CompositionLocalsKt.LocalDensity)).toDp_u2uoSUM(value);
    }

    public static final float toDp_o2QH7mI(long value, GapComposer gapComposer) {
        return ((Density) gapComposer.consume(CompositionLocalsKt.LocalDensity)).toDp_GaN1DYA(value);
    }

    public static final float toPx_8Feqmps(float value, GapComposer gapComposer) {
        return ((Density) gapComposer.consume(CompositionLocalsKt.LocalDensity)).toPx_0680j_4(value);
    }

    public static final long toSp_8Feqmps(float value, GapComposer gapComposer) {
        return ((Density) gapComposer.consume(CompositionLocalsKt.LocalDensity)).toSp_0xMU5do(value);
    }
}
