package io.element.android.features.call.impl.screenshare;

import android.webkit.JavascriptInterface;

import androidx.compose.runtime.GapComposer$$ExternalSyntheticLambda0;

import dev.chrisbanes.haze.HazeSourceNode$$ExternalSyntheticLambda0;

/**
 * JS bridge that lets the call WebView start and stop screen sharing.
 * Both methods run on a WebView background thread, not the main thread.
 */
public final class TeamChatScreenShareBridge {
    public final GapComposer$$ExternalSyntheticLambda0 onStart;
    public final HazeSourceNode$$ExternalSyntheticLambda0 onStop;

    public TeamChatScreenShareBridge(
            GapComposer$$ExternalSyntheticLambda0 onStart,
            HazeSourceNode$$ExternalSyntheticLambda0 onStop) {
        this.onStart = onStart;
        this.onStop = onStop;
    }

    /**
     * Runs off the main thread, so onStart must hop threads itself before touching UI.
     */
    @JavascriptInterface
    public final void start() {
        onStart.invoke();
    }

    /**
     * Same threading as start; calling stop with no active share still invokes onStop.
     */
    @JavascriptInterface
    public final void stop() {
        onStop.invoke();
    }
}
