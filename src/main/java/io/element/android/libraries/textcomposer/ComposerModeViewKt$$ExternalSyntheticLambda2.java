/*
 * Holds a deferred call to one of two text-composer composables, each taking a String and a
 * Function0. The constructor's parameter order picks $r8$classId, and invoke passes the captured
 * String, Function0 and changed flags built by OR-ing f$3 with 1 before updateChangedFlags.
 */
package io.element.android.libraries.textcomposer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposerModeViewKt$$ExternalSyntheticLambda2 implements Function2 {
    public final int $r8$classId;
    public final String f$1;
    public final Function0 f$0;
    public final int f$3;

    /**
     * The String-first order sets $r8$classId to 1, which reaches the default case and calls
     * CalmTextButton.
     */
    public ComposerModeViewKt$$ExternalSyntheticLambda2(String s, Function0 function, int i) {
        this.$r8$classId = 1;
        this.f$1 = s;
        this.f$0 = function;
        this.f$3 = i;
    }

    /**
     * The Function0-first order sets $r8$classId to 0 for EditingModeView. Both constructors fill
     * the same fields, so only the argument order tells them apart.
     */
    public ComposerModeViewKt$$ExternalSyntheticLambda2(Function0 function, String s, int i) {
        this.$r8$classId = 0;
        this.f$0 = function;
        this.f$1 = s;
        this.f$3 = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                GapComposer composer = (GapComposer) obj;
                ((Integer) obj2).intValue();
                TextComposerKt.EditingModeView(this.f$1, this.f$0, composer, RecomposeScopeImplKt.updateChangedFlags(this.f$3 | 1));
                return Unit.INSTANCE;
            default:
                GapComposer composer2 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                TextComposerKt.CalmTextButton(this.f$1, this.f$0, composer2, RecomposeScopeImplKt.updateChangedFlags(this.f$3 | 1));
                return Unit.INSTANCE;
        }
    }
}
