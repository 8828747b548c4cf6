package io.element.android.features.call.impl.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView hosting the call web UI.
 */
public final class TeamChatCallWebView extends WebView {
    /**
     * The received visibility is ignored and VISIBLE is always passed on, so the web UI keeps
     * running while the activity is in the background.
     */
    @Override
    public final void onWindowVisibilityChanged(int i) {
        // Always report the window as visible, even when the containing Activity is backgrounding.
        // i.e. NEVER set visibility to `GONE`.
        super.onWindowVisibilityChanged(View.VISIBLE);
    }

    public TeamChatCallWebView(Context context) {
        super(context);
    }

}
