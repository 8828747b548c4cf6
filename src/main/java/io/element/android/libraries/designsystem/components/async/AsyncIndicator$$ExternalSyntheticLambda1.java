/*
 * Restart block that the AsyncIndicator composables register with their recompose scope, so a
 * later recomposition calls Loading or Failure again with the captured text and modifier.
 */
package io.element.android.libraries.designsystem.components.async;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AsyncIndicator$$ExternalSyntheticLambda1 implements Function2 {
    /**
     * Chooses the target in invoke: 0 reruns Loading, any other value reruns Failure. It is set
     * from the constructor's last argument.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ AsyncIndicator f$0;
    public final /* synthetic */ Modifier f$2;
    public final /* synthetic */ String f$1;

    public /* synthetic */ AsyncIndicator$$ExternalSyntheticLambda1(AsyncIndicator asyncIndicator, String str, Modifier modifier, int i, int i2) {
        this.$r8$classId = i2;
        this.f$0 = asyncIndicator;
        this.f$1 = str;
        this.f$2 = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        GapComposer composer = (GapComposer) obj;
        int i2 = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(385);
        Modifier modifier = this.f$2;
        String str = this.f$1;
        AsyncIndicator asyncIndicator = this.f$0;
        switch (i2) {
            case 0:
                asyncIndicator.Loading(str, modifier, composer, updateChangedFlags);
                return unit;
            default:
                asyncIndicator.Failure(str, modifier, composer, updateChangedFlags);
                return unit;
        }
    }
}
