/*
 * Holds an unlocked flag for the notes tab, starting false, both as a writable MutableStateFlow
 * and as a read-only StateFlow over that same flow.
 */
package io.element.android.features.home.impl;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

public final class TeamChatNotesTabGate {
    public final MutableStateFlow<Boolean> mutableIsUnlocked;

    public TeamChatNotesTabGate() {
        Boolean bool = Boolean.FALSE;
        MutableStateFlow<Boolean> MutableStateFlow = StateFlowKt.MutableStateFlow(bool);
        this.mutableIsUnlocked = MutableStateFlow;
        // isUnlocked wraps mutableIsUnlocked, so any value written to the mutable field is what
        // collectors of isUnlocked receive.
        StateFlow<Boolean> isUnlocked = FlowKt.asStateFlow(MutableStateFlow);
        this.isUnlocked = isUnlocked;
    }

    public final StateFlow<Boolean> isUnlocked;
}
