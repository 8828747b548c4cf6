/*
 * Captures the arguments of a horizontal floating toolbar call and replays them through
 * IconKt.HorizontalFloatingToolbar_wOp5i4w when Compose invokes the lambda. It stores only one
 * mask, so the call gets a single forced changed mask and no second int.
 */
package io.element.android.libraries.designsystem.theme.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.FloatingToolbarColors;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class HorizontalFloatingToolbarComposableLambda implements Function2 {
    public final FloatingToolbarColors colors;
    public final Function2 content;
    public final int changedFlags;
    public final PaddingValues contentPadding;
    public final FiniteAnimationSpec finiteAnimationSpec;
    /**
     * A plain int argument passed seventh to the callee, not a mask, so it goes through no
     * updateChangedFlags step.
     */
    public final int flags;
    public final float floatArg;
    /**
     * A boolean argument passed second, right after the modifier.
     */
    public final boolean isBoolean;
    /**
     * The trailing composable lambda, passed last before the composer.
     */
    public final ComposableLambdaImpl lambdaImpl;
    public final Modifier modifier;
    public final Shape shape;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        GapComposer composer = (GapComposer) composerArg;
        ((Integer) changedArg).getClass();
        int changed = this.changedFlags;
        // The only mask for this call, with bit 0 forced on; for example, a stored 4 becomes 5.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        IconKt.HorizontalFloatingToolbar_wOp5i4w(this.modifier, this.isBoolean, this.content, this.colors, this.contentPadding, this.shape, this.flags, this.finiteAnimationSpec, this.floatArg, this.lambdaImpl, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

    /**
     * The argument order matches the callee, so flags and changedFlags, which are both ints, must
     * not be swapped.
     */
    public HorizontalFloatingToolbarComposableLambda(Modifier modifier, boolean isBoolean, Function2 function2, FloatingToolbarColors floatingToolbarColors, PaddingValues paddingValues, Shape shape, int flags, FiniteAnimationSpec finiteAnimationSpec, float floatArg, ComposableLambdaImpl composableLambdaImpl, int changedFlags) {
        this.modifier = modifier;
        this.isBoolean = isBoolean;
        this.content = function2;
        this.colors = floatingToolbarColors;
        this.contentPadding = paddingValues;
        this.shape = shape;
        this.flags = flags;
        this.finiteAnimationSpec = finiteAnimationSpec;
        this.floatArg = floatArg;
        this.lambdaImpl = composableLambdaImpl;
        this.changedFlags = changedFlags;
    }
}
