/*
 * Captures the arguments of a circular progress indicator call and replays them through
 * IconKt.CircularProgressIndicator_h1eT_Ww when Compose invokes the lambda with a composer. This
 * lets that scope restart without its parent. The fields are set once in the constructor and read
 * on every invoke.
 */
package io.element.android.libraries.designsystem.theme.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CircularProgressIndicatorComposableLambda implements Function2 {
    public final long color;
    public final int defaultFlags;
    public final Modifier modifier;
    public final int changedFlags;
    public final float strokeWidth;
    public final long trackColor;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        GapComposer composer = (GapComposer) composerArg;
        ((Integer) changedArg).getClass();
        int changed = this.changedFlags;
        // Bit 0 is set on the stored mask to force the replay, while defaultFlags goes through
        // unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        IconKt.CircularProgressIndicator_h1eT_Ww(this.modifier, this.color, this.trackColor, this.strokeWidth, composer, updateChangedFlags, this.defaultFlags);
        return Unit.INSTANCE;
    }

    public CircularProgressIndicatorComposableLambda(Modifier modifier, long color, long trackColor, float strokeWidth, int changedFlags, int defaultFlags) {
        this.modifier = modifier;
        this.color = color;
        this.trackColor = trackColor;
        this.strokeWidth = strokeWidth;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
