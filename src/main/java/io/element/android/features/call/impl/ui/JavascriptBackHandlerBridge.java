package io.element.android.features.call.impl.ui;

import android.webkit.JavascriptInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * JavaScript interface that forwards back presses from the call web UI to the call screen.
 *
 * Thread note: JS-bridge callbacks run on a WebView background thread, not the main thread.
 */
public final class JavascriptBackHandlerBridge {
    /**
     * Invoked from the WebView's background thread, so the callback must not assume the main
     * thread.
     */
    public final Function0<Unit> callback;

    public JavascriptBackHandlerBridge(Function0<Unit> callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public final void onBackPressed() {
        callback.invoke();
    }
}
