package io.element.android.features.securebackup.impl.reset.root;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * No-argument action that sends one event to a captured state's event sink when invoked.
 * WarningPage builds it with id 0 to get its cancel action.
 */
public final class ResetIdentityRootEventAction implements Function0 {
    public final int classId;
    public final ResetIdentityRootState state;

    public ResetIdentityRootEventAction(ResetIdentityRootState resetIdentityRootState, int i) {
        this.classId = i;
        this.state = resetIdentityRootState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ResetIdentityRootEvent$Continue resetIdentityRootEvent$Continue = ResetIdentityRootEvent$Continue.INSTANCE;
        // Events go to the state captured at construction, even if newer states exist. WarningPage
        // rebuilds the action whenever the state it receives changes.
        ResetIdentityRootState resetIdentityRootState = this.state;
        // 0 cancels the warning, any other id continues
        switch (this.classId) {
            case 0:
                resetIdentityRootState.eventSink.invoke(ResetIdentityRootEvent$CancelWarning.INSTANCE);
                break;
            case 1:
                resetIdentityRootState.eventSink.invoke(resetIdentityRootEvent$Continue);
                break;
            default:
                resetIdentityRootState.eventSink.invoke(resetIdentityRootEvent$Continue);
                break;
        }
        return unit;
    }
}
