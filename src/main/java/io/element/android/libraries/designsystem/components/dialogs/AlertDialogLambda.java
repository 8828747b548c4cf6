/*
 * Stores the arguments of an alert or error dialog and replays them into whichever composer
 * invokes it. $r8$classId picks one of four branches. Ids 0 and 2 are content bodies: they draw
 * AlertDialogContent or ErrorDialogContent when the composer says to execute, and otherwise skip
 * the group. Id 1 and the default branch call those same functions again with flags from
 * updateChangedFlags(1). The two constructors store the same fields, and each takes the id from
 * its last int.
 */
package io.element.android.libraries.designsystem.components.dialogs;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AlertDialogLambda implements Function2 {
    public final int $r8$classId;
    public final String f$0;
    public final Function0 f$1;
    public final String f$2;
    public final String f$3;

    public AlertDialogLambda(String str, Function0 function0, String str2, String str3, int i) {
        this.$r8$classId = i;
        this.f$0 = str;
        this.f$1 = function0;
        this.f$2 = str2;
        this.f$3 = str3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The id decides both which dialog function runs and whether the call is guarded by a skip
        // check.
        int i2 = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        switch (i2) {
            case 0:
                GapComposer gapComposer = (GapComposer) obj;
                int intValue = ((Integer) obj2).intValue();
                // The check gives shouldExecute two things: whether the low two bits of the flags
                // differ from 2, and the lowest bit. For example, flags of 2 give false and 0,
                // which lets the composer skip. Flags of 3 give true and 1.
                if (gapComposer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    DialogContentsKt.AlertDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, gapComposer, 0);
                } else {
                    // Skipping moves the composer past the content this group stored last time, so
                    // later groups still line up with their saved slots.
                    gapComposer.skipToGroupEnd();
                }
                return unit;
            case 1:
                GapComposer gapComposer2 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                // This is the restart path. It ignores the incoming flags and passes
                // updateChangedFlags(1), which is built from a value with only the lowest bit set.
                DialogContentsKt.AlertDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, gapComposer2, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
            case 2:
                GapComposer gapComposer3 = (GapComposer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                if (gapComposer3.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    DialogContentsKt.ErrorDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, gapComposer3, 0);
                } else {
                    gapComposer3.skipToGroupEnd();
                }
                return unit;
            default:
                GapComposer gapComposer4 = (GapComposer) obj;
                ((Integer) obj2).intValue();
                DialogContentsKt.ErrorDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, gapComposer4, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
        }
    }

    /**
     * Stores the same four captures as the five-argument constructor, but reads the id from the
     * sixth argument.
     */
    public AlertDialogLambda(String str, Function0 function0, String str2, String str3, int i, int i2) {
        this.$r8$classId = i2;
        this.f$0 = str;
        this.f$1 = function0;
        this.f$2 = str2;
        this.f$3 = str3;
    }
}
