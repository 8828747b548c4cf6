/*
 * Carries the eleven arguments of ListDialogContent and hands them over on each invoke, with the
 * composer as the twelfth argument. Under id 0 the captured content is a ComposableLambdaImpl, and
 * the call runs only when the composer's skip check allows it. Under id 1 the content can be any
 * Function2, and the call always runs with flags from updateChangedFlags(1). In both branches
 * ListDialogContent gets a trailing 0 as its second flags word.
 */
package io.element.android.libraries.designsystem.components.dialogs;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Id 0 is the content body and id 1 restarts DialogContentsKt.ListDialogContent. Each constructor fixes its
 * own id.
 */
public final class ListDialogLambda1 implements Function2 {
    public final int $r8$classId;
    public final Function1 f$0;
    public final Function0 f$1;
    public final Function0 f$2;
    public final String f$3;
    public final String f$4;
    public final String f$5;
    public final boolean f$6;
    public final boolean f$7;
    public final boolean f$8;
    public final Arrangement.Vertical f$9;
    /**
     * Typed as Function2 so that it can hold either the ComposableLambdaImpl from the id-0
     * constructor or a plain Function2 from the restart constructor.
     */
    public final Function2 f$10;

    /**
     * The trailing int is accepted but not stored. The id is fixed at 1.
     */
    public ListDialogLambda1(Function1 function1, Function0 function0, Function0 function02, String str, String str2, String str3, boolean z, boolean z2, boolean z3, Arrangement.Vertical vertical, Function2 function2, int i) {
        this.$r8$classId = 1;
        this.f$0 = function1;
        this.f$1 = function0;
        this.f$2 = function02;
        this.f$3 = str;
        this.f$4 = str2;
        this.f$5 = str3;
        this.f$6 = z;
        this.f$7 = z2;
        this.f$8 = z3;
        this.f$9 = vertical;
        this.f$10 = function2;
    }

    /**
     * Has one parameter fewer than the restart constructor, and its last parameter is the
     * composable content itself.
     */
    public ListDialogLambda1(Function1 function1, Function0 function0, Function0 function02, String str, String str2, String str3, boolean z, boolean z2, boolean z3, Arrangement.Vertical vertical, ComposableLambdaImpl composableLambdaImpl) {
        this.$r8$classId = 0;
        this.f$0 = function1;
        this.f$1 = function0;
        this.f$2 = function02;
        this.f$3 = str;
        this.f$4 = str2;
        this.f$5 = str3;
        this.f$6 = z;
        this.f$7 = z2;
        this.f$8 = z3;
        this.f$9 = vertical;
        this.f$10 = composableLambdaImpl;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        GapComposer gapComposer = (GapComposer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // The body runs unless the low two bits of the flags equal 2 and shouldExecute
                // then lets the composer skip. For example, flags of 2 may skip, while 0 or 3
                // always run.
                if (gapComposer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    DialogContentsKt.ListDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, gapComposer, 0, 0);
                } else {
                    // Moving past the group keeps the slot table aligned with the previous
                    // composition when the body is not run.
                    gapComposer.skipToGroupEnd();
                }
                return unit;
            default:
                ((Integer) obj2).intValue();
                // The restart passes fresh flags that have only the lowest bit set going into
                // updateChangedFlags. The second flags word stays 0, as in the body branch.
                DialogContentsKt.ListDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, gapComposer, RecomposeScopeImplKt.updateChangedFlags(1), 0);
                return unit;
        }
    }
}
