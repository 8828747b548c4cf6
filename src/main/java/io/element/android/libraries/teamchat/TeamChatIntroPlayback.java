/*
 * Keeps one process-wide boolean flow for intro playback, starting at false; writers set
 * mutableIsPlaying and readers observe isPlaying, a read-only view of that same flow.
 */
package io.element.android.libraries.teamchat;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

/** Whether the intro is currently playing. */
public abstract class TeamChatIntroPlayback {

    public static final StateFlow isPlaying;
    public static final MutableStateFlow mutableIsPlaying;

    static {
        MutableStateFlow MutableStateFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        mutableIsPlaying = MutableStateFlow;
        isPlaying = FlowKt.asStateFlow(MutableStateFlow);
    }
}
