/*
 * Re-runs DelayedVisibility with the captured delay, content and defaults when Compose restarts
 * that call's scope, and returns Unit. The composer arrives as the first argument, and the second,
 * an Integer, is unboxed but otherwise unused.
 */
package io.element.android.libraries.designsystem.utils;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DelayedVisibilityKt$$ExternalSyntheticLambda2 implements Function2 {
    public final long f$0;
    public final ComposableLambdaImpl f$1;
    public final int f$3;

    /**
     * f$0 keeps the delay, f$1 the content lambda and f$3 the defaults mask. The constructor's
     * changed argument is not stored.
     */
    public DelayedVisibilityKt$$ExternalSyntheticLambda2(long delay, ComposableLambdaImpl content, int changed, int defaults) {
        this.f$0 = delay;
        this.f$1 = content;
        this.f$3 = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        GapComposer gapComposer = (GapComposer) first;
        ((Integer) second).intValue();
        long delay = this.f$0;
        ComposableLambdaImpl composableLambdaImpl = this.f$1;
        // The changed flags are rebuilt on each call from the fixed value 49 through
        // updateChangedFlags, not from any stored field.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(49);
        DelayedVisibilityKt.DelayedVisibility_gRj5Bb8(delay, (Function2) composableLambdaImpl, gapComposer, updateChangedFlags, this.f$3);
        return Unit.INSTANCE;
    }
}
