/*
 * Replays a PreferenceTextField call from a Function2 that captures twelve arguments. invoke casts
 * its first argument to the GapComposer. It then forwards the captured values in field-number
 * order, with fixed changed flags and a default mask of zero. The captured values never change
 * after construction, so repeated invocations reproduce the same call.
 */
package io.element.android.libraries.designsystem.components.preferences;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import io.element.android.libraries.designsystem.theme.components.ListItemStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PreferenceTextFieldKt$$ExternalSyntheticLambda6 implements Function2 {
    public final /* synthetic */ String f$0;
    public final /* synthetic */ Function1 f$1;
    public final /* synthetic */ Modifier f$2;
    public final /* synthetic */ String f$3;
    public final /* synthetic */ String f$4;
    public final /* synthetic */ String f$5;
    public final /* synthetic */ Function1 f$6;
    /**
     * Sits between f$6 and f$9 in the forwarded argument list.
     */
    public final /* synthetic */ Function1 f$8;
    public final /* synthetic */ String f$9;
    public final /* synthetic */ boolean f$10;
    public final /* synthetic */ KeyboardOptions f$11;
    /**
     * Passed as the last value argument, just before the composer.
     */
    public final /* synthetic */ ListItemStyle f$12;

    public /* synthetic */ PreferenceTextFieldKt$$ExternalSyntheticLambda6(String str, Function1 function1, Modifier modifier, String str2, String str3, String str4, Function1 function12, Function1 function13, String str5, boolean z, KeyboardOptions keyboardOptions, ListItemStyle listItemStyle, int i) {
        this.f$0 = str;
        this.f$1 = function1;
        this.f$2 = modifier;
        this.f$3 = str2;
        this.f$4 = str3;
        this.f$5 = str4;
        this.f$6 = function12;
        this.f$8 = function13;
        this.f$9 = str5;
        this.f$10 = z;
        this.f$11 = keyboardOptions;
        this.f$12 = listItemStyle;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GapComposer gapComposer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        // The constant 1575937 is odd, so its low bit is set. No captured field affects the flags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1575937);
        // The trailing 0 marks no argument as defaulted, so every captured value, even null, is
        // passed as given.
        PreferenceTextFieldKt.PreferenceTextField(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, gapComposer, updateChangedFlags, 0);
        return Unit.INSTANCE;
    }
}
