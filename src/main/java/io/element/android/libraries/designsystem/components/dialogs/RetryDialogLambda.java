/*
 * Replays the six captured arguments of RetryDialogContent into the composer that invokes it. The
 * six-argument constructor produces the guarded content body. The seven-argument constructor
 * produces the restart. In both, the fields go to RetryDialogContent in order from f$0 to f$5.
 */
package io.element.android.libraries.designsystem.components.dialogs;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Id 0 is the content body and id 1 restarts DialogContentsKt.RetryDialogContent. Each constructor fixes its
 * own id.
 */
public final class RetryDialogLambda implements Function2 {
    public final int $r8$classId;
    public final String f$0;
    public final Function0 f$1;
    public final Function0 f$2;
    public final String f$3;
    public final String f$4;
    public final String f$5;

    public RetryDialogLambda(String str, Function0 function0, Function0 function02, String str2, String str3, String str4) {
        this.$r8$classId = 0;
        this.f$0 = str;
        this.f$1 = function0;
        this.f$2 = function02;
        this.f$3 = str2;
        this.f$4 = str3;
        this.f$5 = str4;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        // The composer and the flags are taken from invoke's two arguments before the id is
        // checked. Only the body branch looks at the flags.
        GapComposer gapComposer = (GapComposer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // Drawing depends on shouldExecute. It receives whether the low two bits of the
                // flags differ from 2, and the lowest bit. For example, 2 allows a skip, while 1
                // or 3 forces a run.
                if (gapComposer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    DialogContentsKt.RetryDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, gapComposer, 0);
                } else {
                    // When the body is skipped, the composer must still be moved past the group's
                    // stored content.
                    gapComposer.skipToGroupEnd();
                }
                return unit;
            default:
                ((Integer) obj2).intValue();
                // The restart discards the received flags and passes updateChangedFlags(1), so
                // that bit is the only one set going in.
                DialogContentsKt.RetryDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, gapComposer, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
        }
    }

    /**
     * Extra trailing int that is not stored. The id is fixed at 1, which selects the restart
     * branch.
     */
    public RetryDialogLambda(String str, Function0 function0, Function0 function02, String str2, String str3, String str4, int i) {
        this.$r8$classId = 1;
        this.f$0 = str;
        this.f$1 = function0;
        this.f$2 = function02;
        this.f$3 = str2;
        this.f$4 = str3;
        this.f$5 = str4;
    }
}
