/*
 * Replays a PreferenceSlide call from a Function2 that captures its arguments. The constructor
 * stores ten values. invoke casts the first argument to the GapComposer and forwards eight
 * captured values. The remaining two captured ints form the changed flags and the final argument.
 */
package io.element.android.libraries.designsystem.components.preferences;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PreferenceSlideKt$$ExternalSyntheticLambda1 implements Function2 {
    public final /* synthetic */ String f$0;
    public final /* synthetic */ float f$1;
    public final /* synthetic */ Function1 f$2;
    public final /* synthetic */ Modifier f$3;
    public final /* synthetic */ boolean f$6;
    public final /* synthetic */ boolean f$7;
    public final /* synthetic */ String f$8;
    public final /* synthetic */ int f$9;
    /**
     * Base changed flags; bit 0 is forced on before use.
     */
    public final /* synthetic */ int f$10;
    /**
     * Forwarded untouched as PreferenceSlide's last argument, so the default choices of the
     * original call repeat on every replay.
     */
    public final /* synthetic */ int f$11;

    public /* synthetic */ PreferenceSlideKt$$ExternalSyntheticLambda1(String str, float f, Function1 function1, Modifier modifier, boolean z, boolean z2, String str2, int i, int i2, int i3) {
        this.f$0 = str;
        this.f$1 = f;
        this.f$2 = function1;
        this.f$3 = modifier;
        this.f$6 = z;
        this.f$7 = z2;
        this.f$8 = str2;
        this.f$9 = i;
        this.f$10 = i2;
        this.f$11 = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GapComposer gapComposer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        // ORing with 1 always sets the low bit whatever f$10 holds: 6 becomes 7, and 7 stays 7.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$10 | 1);
        // f$9 goes in as an ordinary argument, while f$11 is the trailing default mask.
        PreferenceSlideKt.PreferenceSlide(this.f$0, this.f$1, this.f$2, this.f$3, this.f$6, this.f$7, this.f$8, this.f$9, gapComposer, updateChangedFlags, this.f$11);
        return Unit.INSTANCE;
    }
}
