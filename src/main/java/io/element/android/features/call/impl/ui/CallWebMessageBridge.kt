package io.element.android.features.call.impl.ui

import android.webkit.JavascriptInterface

/**
 * The call web app's way to the app: the page calls `TeamChatCall.postMessage(json)`. The web
 * view calls it on a background thread; [onMessage] takes it to the main thread itself.
 */
class CallWebMessageBridge(private val onMessage: (String) -> Unit) {
    @JavascriptInterface
    fun postMessage(message: String) = onMessage(message)

    companion object {
        const val NAME = "TeamChatCall"

        /** The script that hands [message] (a JSON object) to the page's `teamChatCall.receive`. */
        fun script(message: String) = "window.teamChatCall && window.teamChatCall.receive($message)"
    }
}
