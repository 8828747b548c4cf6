package io.element.android.features.home.impl;

import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Holds one unlock flag that starts false, and writes go through the mutable flow only.
 */
public final class TeamChatNotesTabGate {
    public final StateFlowImpl mutableIsUnlocked;

    public TeamChatNotesTabGate() {
        Boolean bool = Boolean.FALSE;
        StateFlowImpl MutableStateFlow = StateFlowKt.MutableStateFlow(bool);
        this.mutableIsUnlocked = MutableStateFlow;
        // Readers get a read-only view of the same flow, so they see every update but cannot set
        // it.
        ReadonlyStateFlow isUnlocked = StateFlowKt.asStateFlow(MutableStateFlow);
        this.isUnlocked = isUnlocked;
    }

    public final ReadonlyStateFlow isUnlocked;
}
