/*
 * Static state shared across the whole process: a sharing flag exposed as a state flow, plus
 * volatile slots for the stop callback and the latest frame.
 */
package io.element.android.features.call.impl.screenshare;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Process-wide screen-share state.
 */
public abstract class TeamChatScreenShare {

    /**
     * Starts false; writers set _isSharing, while readers observe the read-only isSharing view of
     * the same flow.
     */
    public static final MutableStateFlow<Boolean> _isSharing = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public static final StateFlow<Boolean> isSharing = FlowKt.asStateFlow(_isSharing);

    /** Callback that stops the current capture, and the latest captured frame. */
    public static volatile Function0<Unit> stopCapture;
    public static volatile byte[] frame;
    public static volatile long frameNumber;

}
