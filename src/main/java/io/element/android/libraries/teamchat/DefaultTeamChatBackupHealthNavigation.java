/*
 * Keeps a pending request to open the backup-health screen in a state flow that starts at null,
 * meaning no request; openRequest is the read-only view.
 */
package io.element.android.libraries.teamchat;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

/** Holds a pending request to open the backup-health screen. */
public final class DefaultTeamChatBackupHealthNavigation {

    public final MutableStateFlow mutableOpenRequest;

    public final StateFlow openRequest;


    public DefaultTeamChatBackupHealthNavigation() {
        this.mutableOpenRequest = StateFlowKt.MutableStateFlow(null);
        this.openRequest = FlowKt.asStateFlow(mutableOpenRequest);
    }
}
