/*
 * Records the arguments of a FloatingActionButton call and replays them through
 * FloatingActionButtonKt.FloatingActionButton_X_z6DiA when Compose invokes the lambda with a
 * composer. The constructor fills the fields once. Each invoke passes them in the callee's order,
 * with a forced changed mask and the stored defaultFlags.
 */
package io.element.android.libraries.designsystem.theme.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.material3.FloatingActionButtonElevation;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FloatingActionButtonComposableLambda implements Function2 {
    public final FloatingActionButtonElevation elevation;
    public final long containerColor;
    public final long contentColor;
    public final MutableInteractionSource mutableInteractionSourceImpl;
    /**
     * The button's content lambda, stored as a ComposableLambdaImpl and cast to Function2 when it
     * is passed on.
     */
    public final ComposableLambdaImpl composableLambdaImpl;
    public final Function0 function0;
    /**
     * Sent unchanged as the final argument of the call.
     */
    public final int defaultFlags;
    public final Modifier modifier;
    public final int changedFlags;
    public final Shape shape;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        GapComposer composer = (GapComposer) composerArg;
        ((Integer) changedArg).getClass();
        int changed = this.changedFlags;
        // Bit 0 is OR-ed in so the replay counts as forced; for example, a stored mask of 0
        // becomes 1.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        FloatingActionButtonKt.FloatingActionButton_X_z6DiA(this.function0, this.modifier, this.shape, this.containerColor, this.contentColor, this.elevation, this.mutableInteractionSourceImpl, (Function2) this.composableLambdaImpl, composer, updateChangedFlags, this.defaultFlags);
        return Unit.INSTANCE;
    }

    /**
     * Colours arrive as packed longs, so containerColor and contentColor are copied by value and
     * cannot be null.
     */
    public FloatingActionButtonComposableLambda(Function0 function0, Modifier modifier, Shape shape, long containerColor, long contentColor, FloatingActionButtonElevation floatingActionButtonElevation, MutableInteractionSource mutableInteractionSourceImpl, ComposableLambdaImpl composableLambdaImpl, int changedFlags, int defaultFlags) {
        this.function0 = function0;
        this.modifier = modifier;
        this.shape = shape;
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.elevation = floatingActionButtonElevation;
        this.mutableInteractionSourceImpl = mutableInteractionSourceImpl;
        this.composableLambdaImpl = composableLambdaImpl;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
