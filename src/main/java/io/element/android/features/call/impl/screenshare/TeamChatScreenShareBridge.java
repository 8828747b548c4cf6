package io.element.android.features.call.impl.screenshare;

import android.webkit.JavascriptInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * JS bridge that lets the call WebView start and stop screen sharing.
 * Both methods run on a WebView background thread, not the main thread.
 */
public final class TeamChatScreenShareBridge {
    public final Function0<Unit> onStart;
    public final Function0<Unit> onStop;

    public TeamChatScreenShareBridge(
            Function0<Unit> onStart,
            Function0<Unit> onStop) {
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
