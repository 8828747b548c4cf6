package io.element.android.features.lockscreen.impl.panic;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Holds whether the decoy is shown, and the work that waits until it is hidden.
 */
public final class DefaultTeamChatDecoyMode {

    public final StateFlow<Boolean> isActive;

    // The decoy mode and its made-up data are on exactly while the decoy shows.
    public final StateFlow<Boolean> isDecoyModeEnabledFlow;

    public final StateFlow<Boolean> isDecoyDataEnabledFlow;

    public final MutableStateFlow<Boolean> mutableIsActive = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    // Actions held back while the decoy is shown; at most 100 are kept.
    public final ArrayList pendingActions = new ArrayList();

    public DefaultTeamChatDecoyMode() {
        this.isActive = FlowKt.asStateFlow(this.mutableIsActive);
        this.isDecoyModeEnabledFlow = this.isActive;
        this.isDecoyDataEnabledFlow = this.isActive;
    }

    /**
     * Runs the action at once when the decoy is off, otherwise queues it; the 101st and later
     * queued actions are silently dropped.
     */
    public final void runWhenNotShown(Function0 function0) {
        boolean z;
        synchronized (this.pendingActions) {
            if (((Boolean) this.mutableIsActive.getValue()).booleanValue()) {
                if (this.pendingActions.size() < 100) {
                    this.pendingActions.add(function0);
                }
                z = false;
            } else {
                z = true;
            }
        }
        // Invoked outside the lock so a slow or re-entrant action cannot block other callers.
        if (z) {
            function0.invoke();
        }
    }

    /** Hides the decoy (the right PIN at an unlock) and runs the work held while it was shown, in order. */
    public final void hide() {
        ArrayList held;
        synchronized (this.pendingActions) {
            this.mutableIsActive.setValue(Boolean.FALSE);
            held = new ArrayList(this.pendingActions);
            this.pendingActions.clear();
        }
        for (Object action : held) {
            ((Function0) action).invoke();
        }
    }
}
