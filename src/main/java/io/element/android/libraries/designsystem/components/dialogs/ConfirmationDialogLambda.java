/*
 * Holds the ten arguments of a confirmation dialog and replays them into the composer through
 * ConfirmationDialogContent. The constructor with named parameters sets id 0, so invoke acts as a
 * content body that runs only when the composer does not skip it. The constructor that ends in an
 * extra int sets id 1, so invoke calls the function again with flags from updateChangedFlags(1).
 * Both branches pass f$0 through f$9 in declaration order, followed by the composer.
 */
package io.element.android.libraries.designsystem.components.dialogs;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ConfirmationDialogLambda implements Function2 {
    public final int $r8$classId;
    public final String f$0;
    public final String f$1;
    public final String f$2;
    public final Function0 f$3;
    public final Function0 f$4;
    public final String f$5;
    public final String f$6;
    public final Function0 f$7;
    public final boolean f$8;
    public final Function2 f$9;

    public ConfirmationDialogLambda(String str, String str2, String str3, Function0 function0, Function0 function02, String str4, String str5, Function0 function03, boolean z, Function2 function2, int i) {
        // Fixed at 1 whatever the final int is, so this constructor always builds the restart
        // form.
        this.$r8$classId = 1;
        this.f$0 = str;
        this.f$1 = str2;
        this.f$2 = str3;
        this.f$3 = function0;
        this.f$4 = function02;
        this.f$5 = str4;
        this.f$6 = str5;
        this.f$7 = function03;
        this.f$8 = z;
        this.f$9 = function2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        // Both branches cast the composer and unbox the flags before the switch. Only id 0 uses
        // those flags.
        GapComposer gapComposer = (GapComposer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // A false first argument means the low two bits of the flags are exactly 2. That
                // is the only case in which the composer may skip this call.
                if (gapComposer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    DialogContentsKt.ConfirmationDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, gapComposer, 0);
                } else {
                    // Without this skip, the composer would not advance past the group's recorded
                    // content.
                    gapComposer.skipToGroupEnd();
                }
                return unit;
            default:
                ((Integer) obj2).intValue();
                // On restart the incoming flags are ignored. The lowest bit of the value handed to
                // updateChangedFlags is set, and no other bits are.
                DialogContentsKt.ConfirmationDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, gapComposer, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
        }
    }

    public ConfirmationDialogLambda(String title, String subtitle, String submitText, Function0 onSubmit, Function0 onCancel, String cancelText, String destructiveSubmitText, Function0 onDismiss, boolean z, Function2 content) {
        // Always id 0, so an instance built here runs the guarded body in invoke.
        this.$r8$classId = 0;
        this.f$0 = title;
        this.f$1 = subtitle;
        this.f$2 = submitText;
        this.f$3 = onSubmit;
        this.f$4 = onCancel;
        this.f$5 = cancelText;
        this.f$6 = destructiveSubmitText;
        this.f$7 = onDismiss;
        this.f$8 = z;
        this.f$9 = content;
    }
}
