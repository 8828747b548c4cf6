package io.element.android.libraries.teamchat

import android.view.Window
import io.element.android.libraries.androidutils.ui.TeamChatSecureWindow

/**
 * Closing it clears the secure flag that [key] set on [window]; later calls do nothing.
 */
class SecureWindowRelease(
    private val window: Window,
    private val key: String,
) : AutoCloseable {
    /**
     * Guards against clearing a flag another owner of the same key set later.
     */
    private var released = false

    /**
     * Idempotent: only the first call touches the window.
     */
    override fun close() {
        if (!released) {
            released = true
            TeamChatSecureWindow.setSecure(window = window, key = key, secure = false)
        }
    }
}
