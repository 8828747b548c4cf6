/*
 * Holds all fifteen arguments of a FilledTextField call and replays it when Compose invokes the
 * lambda, so the text field's scope can recompose alone. The constructor copies each argument into
 * a final field. invoke hands them back in FilledTextField's parameter order, together with two
 * masks derived from the stored flags.
 */
package io.element.android.libraries.designsystem.theme.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.input.VisualTransformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FilledTextFieldComposableLambda implements Function2 {
    public final TextFieldColors colors;
    public final int defaultFlags;
    public final boolean enabled;
    public final Function1 function1;
    public final boolean isError;
    public final Modifier modifier;
    public final String value;
    public final int changedFlags;
    public final int maxLines;
    public final MutableInteractionSource mutableInteractionSourceImpl;
    public final Function2 function2;
    /**
     * The second composable slot, passed right after function2; the two Function2 fields must keep
     * this order in the call.
     */
    public final Function2 secondSlot;
    public final VisualTransformation visualTransformation;
    public final Shape shape;
    public final TextStyle textStyle;
    public final KeyboardOptions keyboardOptions;
    public final KeyboardActions keyboardActions;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        GapComposer composer = (GapComposer) composerArg;
        ((Integer) changedArg).getClass();
        int changed = this.changedFlags;
        // Bit 0 forces the replay; for example, a stored 0 becomes 1.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        // With 3 bits per parameter after bit 0, one Int covers ten parameters, so fifteen
        // parameters need a second mask. defaultFlags fills that role: it goes through
        // updateChangedFlags like the first mask, but without the force bit.
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags);
        // The arguments follow the callee's parameter order, not the order in which the fields are
        // declared; colors comes last before the composer.
        FilledTextFieldKt.FilledTextField(this.value, this.function1, this.modifier, this.enabled, this.textStyle, this.function2, this.secondSlot, this.visualTransformation, this.keyboardOptions, this.keyboardActions, this.isError, this.maxLines, this.mutableInteractionSourceImpl, this.shape, this.colors, composer, updateChangedFlags, updateChangedFlags2);
        return Unit.INSTANCE;
    }

    /**
     * The argument order here matches the call in invoke, so adding a parameter means changing the
     * constructor, the field and the call together.
     */
    public FilledTextFieldComposableLambda(String value, Function1 function1, Modifier modifier, boolean enabled, TextStyle textStyle, Function2 function2, Function2 secondSlot, VisualTransformation visualTransformation, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, boolean isError, int maxLines, MutableInteractionSource mutableInteractionSourceImpl, Shape shape, TextFieldColors textFieldColors, int changedFlags, int defaultFlags) {
        this.value = value;
        this.function1 = function1;
        this.modifier = modifier;
        this.enabled = enabled;
        this.textStyle = textStyle;
        this.function2 = function2;
        this.secondSlot = secondSlot;
        this.visualTransformation = visualTransformation;
        this.keyboardOptions = keyboardOptions;
        this.keyboardActions = keyboardActions;
        this.isError = isError;
        this.maxLines = maxLines;
        this.mutableInteractionSourceImpl = mutableInteractionSourceImpl;
        this.shape = shape;
        this.colors = textFieldColors;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
