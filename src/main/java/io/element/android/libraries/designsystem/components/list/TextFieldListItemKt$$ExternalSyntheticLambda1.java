/*
 * Replays a TextFieldListItem call from a Function2 that holds every argument it needs. The
 * constructor captures eleven values. Each call to invoke casts its first argument to the
 * GapComposer and passes the captured values back in field-number order. Between invocations the
 * instance holds only these final fields, so every replay uses the same inputs.
 */
package io.element.android.libraries.designsystem.components.list;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.input.TextFieldValue;


import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextFieldListItemKt$$ExternalSyntheticLambda1 implements Function2 {
    /**
     * Captured inputs, numbered by their position in the TextFieldListItem call; f$10 is the last
     * value argument even though it is declared second.
     */
    public final /* synthetic */ String f$0;
    public final /* synthetic */ TextFieldValue f$1;
    public final /* synthetic */ KeyboardActions f$10;
    public final /* synthetic */ Function1 f$2;
    public final /* synthetic */ Modifier f$3;
    public final /* synthetic */ String f$4;
    public final /* synthetic */ int f$5;
    public final /* synthetic */ int f$6;
    public final /* synthetic */ String f$7;
    public final /* synthetic */ String f$8;
    public final /* synthetic */ KeyboardOptions f$9;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GapComposer gapComposer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        // The flags come from the constant 1, not from any captured field, so every replay passes
        // identical changed flags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        // The final 0 sets no default bits, so all eleven captured values are used exactly as
        // captured, including any nulls.
        TextFieldListItemKt.TextFieldListItem(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, gapComposer, updateChangedFlags, 0);
        return Unit.INSTANCE;
    }

    public /* synthetic */ TextFieldListItemKt$$ExternalSyntheticLambda1(String str, TextFieldValue textFieldValue, Function1 function1, Modifier modifier, String str2, int i, int i2, String str3, String str4, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, int i3) {
        this.f$0 = str;
        this.f$1 = textFieldValue;
        this.f$2 = function1;
        this.f$3 = modifier;
        this.f$4 = str2;
        this.f$5 = i;
        this.f$6 = i2;
        this.f$7 = str3;
        this.f$8 = str4;
        this.f$9 = keyboardOptions;
        this.f$10 = keyboardActions;
    }
}
