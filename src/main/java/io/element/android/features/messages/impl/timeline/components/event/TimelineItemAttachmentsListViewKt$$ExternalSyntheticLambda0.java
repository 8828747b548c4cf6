/*
 * Zero-argument callback that holds a flag, two actions and an index, and on invoke runs just one
 * of the two actions.
 */
package io.element.android.features.messages.impl.timeline.components.event;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final /* synthetic */ class TimelineItemAttachmentsListViewKt$$ExternalSyntheticLambda0 implements Function0 {
    public final /* synthetic */ boolean f$0;
    public final /* synthetic */ Function0 f$1;
    public final /* synthetic */ Function1 f$2;
    public final /* synthetic */ int f$3;

    public TimelineItemAttachmentsListViewKt$$ExternalSyntheticLambda0(boolean useAction, Function0 action,
            Function1 indexedAction, int index) {
        this.f$0 = useAction;
        this.f$1 = action;
        this.f$2 = indexedAction;
        this.f$3 = index;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // When f$0 is true, f$1 runs and the index is ignored; otherwise f$2 gets f$3 as a boxed
        // Integer, for example index 3 becomes Integer.valueOf(3).
        if (this.f$0) {
            this.f$1.invoke();
        } else {
            this.f$2.invoke(Integer.valueOf(this.f$3));
        }
        return Unit.INSTANCE;
    }
}
