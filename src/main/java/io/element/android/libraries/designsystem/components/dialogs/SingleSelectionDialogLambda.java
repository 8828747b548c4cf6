/*
 * Holds the arguments of SingleSelectionDialogContent, including an ImmutableList, a selection
 * callback and an Integer, and replays them into the composer on invoke. The constructor that
 * takes a ComposableLambdaImpl sets id 0, so the call is guarded by the composer's skip check. The
 * constructor that takes a Function2 and an extra int sets id 1, so the function runs again
 * unconditionally with flags from updateChangedFlags(1). The composer is always passed right after
 * the seven captured fields.
 */
package io.element.android.libraries.designsystem.components.dialogs;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.collections.immutable.ImmutableList;

/**
 * Id 0 is the content body and id 1 restarts DialogContentsKt.SingleSelectionDialogContent. Each constructor
 * fixes its own id.
 */
public final class SingleSelectionDialogLambda implements Function2 {
    public final int $r8$classId;
    public final ImmutableList f$0;
    public final Function1 f$1;
    public final String f$2;
    public final Function0 f$3;
    public final String f$4;
    /**
     * Boxed Integer, passed to SingleSelectionDialogContent as it is.
     */
    public final Integer f$5;
    /**
     * Declared as Function2 so that both constructors can store their content here: a
     * ComposableLambdaImpl for id 0 and any Function2 for id 1.
     */
    public final Function2 f$6;

    public SingleSelectionDialogLambda(ImmutableList immutableList, Function1 function1, String str, Function0 function0, String str2, Integer num, ComposableLambdaImpl composableLambdaImpl) {
        this.$r8$classId = 0;
        this.f$0 = immutableList;
        this.f$1 = function1;
        this.f$2 = str;
        this.f$3 = function0;
        this.f$4 = str2;
        this.f$5 = num;
        this.f$6 = composableLambdaImpl;
    }

    /**
     * The trailing int is ignored, and the id is always 1.
     */
    public SingleSelectionDialogLambda(ImmutableList immutableList, Function1 function1, String str, Function0 function0, String str2, Integer num, Function2 function2, int i) {
        this.$r8$classId = 1;
        this.f$0 = immutableList;
        this.f$1 = function1;
        this.f$2 = str;
        this.f$3 = function0;
        this.f$4 = str2;
        this.f$5 = num;
        this.f$6 = function2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        GapComposer gapComposer = (GapComposer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // Runs the content unless the low two bits of the flags are 2 and shouldExecute
                // allows skipping. For example, a value of 2 may skip, and 3 runs.
                if (gapComposer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    DialogContentsKt.SingleSelectionDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, gapComposer, 0);
                } else {
                    // Skipping still has to advance the composer past this group, so that the
                    // following groups match their stored slots.
                    gapComposer.skipToGroupEnd();
                }
                return unit;
            default:
                ((Integer) obj2).intValue();
                // The restart ignores the flags read above and builds new ones from a value whose
                // lowest bit alone is set.
                DialogContentsKt.SingleSelectionDialogContent(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, gapComposer, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
        }
    }
}
