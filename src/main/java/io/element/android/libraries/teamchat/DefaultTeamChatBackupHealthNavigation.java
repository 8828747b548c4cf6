package io.element.android.libraries.teamchat;

import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.flow.StateFlowKt;

/** Holds a pending request to open the backup-health screen. */
public final class DefaultTeamChatBackupHealthNavigation {

    /**
     * Holds null until someone requests the screen; consumers watch the read-only view below.
     */
    public final StateFlowImpl mutableOpenRequest;

    public final ReadonlyStateFlow openRequest;


    public DefaultTeamChatBackupHealthNavigation() {
        // Starts with no pending request.
        this.mutableOpenRequest = StateFlowKt.MutableStateFlow(null);
        this.openRequest = StateFlowKt.asStateFlow(mutableOpenRequest);
    }
}
