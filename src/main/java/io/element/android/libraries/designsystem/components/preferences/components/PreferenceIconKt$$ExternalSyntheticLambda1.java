/*
 * Replays a PreferenceIcon call from a Function2 holding its arguments. The constructor captures a
 * Modifier, an ImageVector, two booleans and an int. invoke casts the first argument to the
 * GapComposer and forwards the Modifier, ImageVector and both booleans. It also passes changed
 * flags built from the captured int with bit 0 forced on. PreferenceIcon gets no default mask
 * here.
 */
package io.element.android.libraries.designsystem.components.preferences.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;


import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PreferenceIconKt$$ExternalSyntheticLambda1 implements Function2 {
    public final /* synthetic */ Modifier f$0;
    public final /* synthetic */ ImageVector f$1;
    public final /* synthetic */ boolean f$5;
    public final /* synthetic */ boolean f$6;
    /**
     * Source of the changed flags; never passed directly.
     */
    public final /* synthetic */ int f$7;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GapComposer gapComposer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        // For example, f$7 = 4 yields updateChangedFlags(5), and an f$7 that is already odd is
        // unchanged by the OR.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$7 | 1);
        PreferenceIconKt.PreferenceIcon(this.f$0, this.f$1, this.f$5, this.f$6, gapComposer, updateChangedFlags);
        return Unit.INSTANCE;
    }

    public /* synthetic */ PreferenceIconKt$$ExternalSyntheticLambda1(Modifier modifier, ImageVector imageVector, boolean z, boolean z2, int i) {
        this.f$0 = modifier;
        this.f$1 = imageVector;
        this.f$5 = z;
        this.f$6 = z2;
        this.f$7 = i;
    }
}
