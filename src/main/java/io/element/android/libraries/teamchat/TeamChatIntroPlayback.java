package io.element.android.libraries.teamchat;

import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.flow.StateFlowKt;

/** Whether the intro is currently playing. */
public abstract class TeamChatIntroPlayback {

    public static final ReadonlyStateFlow isPlaying;
    public static final StateFlowImpl mutableIsPlaying;

    static {
        // Starts false, so observers see not-playing until something sets the mutable flow.
        StateFlowImpl MutableStateFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        mutableIsPlaying = MutableStateFlow;
        // Read-only view of the same flow; only holders of mutableIsPlaying can change the value.
        isPlaying = StateFlowKt.asStateFlow(MutableStateFlow);
    }
}
