/*
 * Zero-argument callback that hands the event of a showing send-failure dialog to a stored
 * one-argument function and returns Unit. The integer id picks the branch, and both branches do
 * the same thing.
 */
package io.element.android.features.messages.impl.timeline.sendfailure;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SendFailureDialogViewKt$$ExternalSyntheticLambda0 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Function1 f$0;
    public final /* synthetic */ SendFailureDialogState f$1;

    public /* synthetic */ SendFailureDialogViewKt$$ExternalSyntheticLambda0(Function1 function1, SendFailureDialogState sendFailureDialogState, int i) {
        this.$r8$classId = i;
        this.f$0 = function1;
        this.f$1 = sendFailureDialogState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        SendFailureDialogState sendFailureDialogState = this.f$1;
        Function1 function1 = this.f$0;
        switch (i) {
            case 0:
                // The state must be a Show instance when this runs, otherwise the cast throws
                // ClassCastException; the function's own result is discarded.
                function1.invoke(((SendFailureDialogState.Show) sendFailureDialogState).event);
                return unit;
            default:
                function1.invoke(((SendFailureDialogState.Show) sendFailureDialogState).event);
                return unit;
        }
    }
}
