package io.element.android.features.call.impl.screenshare;

import dev.chrisbanes.haze.HazeSourceNode$$ExternalSyntheticLambda0;

import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Process-wide screen-share state.
 */
public abstract class TeamChatScreenShare {

    /**
     * Starts false; only this private-by-convention flow is writable, readers use isSharing.
     */
    public static final StateFlowImpl<Boolean> _isSharing = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public static final ReadonlyStateFlow<Boolean> isSharing = StateFlowKt.asStateFlow(_isSharing);

    /** Callback that stops the current capture, and the latest captured frame. */
    public static volatile HazeSourceNode$$ExternalSyntheticLambda0 stopCapture;
    /**
     * Volatile so a frame written on one thread is seen by readers on another; readers may see
     * null before the first capture.
     */
    public static volatile byte[] frame;
    /**
     * Read together with frame to notice a newer frame; the two fields are not updated atomically.
     */
    public static volatile long frameNumber;

}
