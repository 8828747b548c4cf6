/*
 * Replays one of two composable calls with its stored arguments when Compose invokes the lambda:
 * kind 0 calls IconKt.CircularProgressIndicator_pc5RIQQ, and any other kind calls
 * TeamChatVideoTrimBarKt.TrimHandleSemantics. Both calls take the same two longs and the same
 * float, while the two Object fields change type with the kind.
 */
package io.element.android.libraries.designsystem.theme.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import io.element.android.features.messages.impl.attachments.preview.videoeditor.TeamChatVideoTrimBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Shared restart lambda for two composables; {@code kind} selects which one is called.
 */
public final class CircularProgressIndicatorTrimLambda implements Function2 {
    public final long color;
    /**
     * Holds the progress Function0 for kind 0 and the label String for kind 1.
     */
    public final Object function0;
    public final int kind;
    /**
     * Holds a Modifier for kind 0 and a Function1 for kind 1; each branch casts it back to match.
     */
    public final Object modifier;
    public final float strokeWidth;
    public final long trackColor;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                // The mask is built from the constant 1 alone, so only bit 0, the force bit, is
                // set.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                IconKt.CircularProgressIndicator_pc5RIQQ((Function0) this.function0, (Modifier) this.modifier, this.color, this.trackColor, this.strokeWidth, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                GapComposer composer2 = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                // Uses the same fields as kind 0 in a different order: function0 carries the
                // label, and modifier carries the Function1 callback.
                TeamChatVideoTrimBarKt.TrimHandleSemantics((String) this.function0, this.color, this.trackColor, this.strokeWidth, (Function1) this.modifier, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }

    /**
     * Kind 0 overload; having a Function0 or a String as the first parameter keeps the two
     * overloads apart.
     */
    public CircularProgressIndicatorTrimLambda(Function0 function0, Modifier modifier, long color, long trackColor, float strokeWidth, int changedFlags) {
        this.kind = 0;
        this.function0 = function0;
        this.modifier = modifier;
        this.color = color;
        this.trackColor = trackColor;
        this.strokeWidth = strokeWidth;
    }

    public CircularProgressIndicatorTrimLambda(String label, long color, long trackColor, float strokeWidth, Function1 function1, int changedFlags) {
        this.kind = 1;
        this.function0 = label;
        this.color = color;
        this.trackColor = trackColor;
        this.strokeWidth = strokeWidth;
        this.modifier = function1;
    }
}
