/*
 * Converts between dp, px and sp using the Density read from LocalDensity, so every function must
 * be called during composition with a live composer.
 */
package io.element.android.libraries.designsystem.text;

import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

public abstract class UnitConvertersKt {
    public static final int roundToPx_8Feqmps(float value, GapComposer gapComposer) {
        float px = ((Density) gapComposer.consume(CompositionLocalsKt.getLocalDensity())).getDensity() * value;
        // Both infinities map to Integer.MAX_VALUE, and NaN rounds to 0. For example, 16 at
        // density 2.625 gives 42.0, which rounds to 42.
        return Float.isInfinite(px) ? Integer.MAX_VALUE : Math.round(px);
    }

    public static final float toDp(int value, GapComposer gapComposer) {
        // For example, 42 px at density 2.625 gives 16 dp; a density of zero would give infinity.
        return value / ((Density) gapComposer.consume(CompositionLocalsKt.getLocalDensity())).getDensity();
    }

    /**
     * For example, 14 sp at font scale 1.5 gives 21.
     */
    public static final float toDp_o2QH7mI(long value, GapComposer gapComposer) {
        // A TextUnit keeps its float in the low 32 bits; sp times the font scale is dp.
        return ((Density) gapComposer.consume(CompositionLocalsKt.getLocalDensity())).getFontScale()
                * Float.intBitsToFloat((int) (value & 0xffffffffL));
    }

    public static final float toPx_8Feqmps(float value, GapComposer gapComposer) {
        return ((Density) gapComposer.consume(CompositionLocalsKt.getLocalDensity())).getDensity() * value;
    }

    public static final long toSp_8Feqmps(float value, GapComposer gapComposer) {
        float fontScale = ((Density) gapComposer.consume(CompositionLocalsKt.getLocalDensity())).getFontScale();
        // A TextUnit of type sp (0x1_0000_0000 in the high bits) holding value / fontScale.
        return 0x100000000L | (Float.floatToRawIntBits(value / fontScale) & 0xffffffffL);
    }
}
