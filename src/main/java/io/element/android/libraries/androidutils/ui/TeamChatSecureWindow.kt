package io.element.android.libraries.androidutils.ui

import android.view.Window
import android.view.WindowManager
import java.util.WeakHashMap

/**
 * Sets FLAG_SECURE on a window for several owners at once: each owner asks under its own key, and
 * the window stays secure while any key asks for it.
 */
object TeamChatSecureWindow {
    private val keysByWindow = WeakHashMap<Window, MutableSet<String>>()

    @JvmStatic
    fun setSecure(window: Window, key: String, secure: Boolean) {
        val anyKey = synchronized(keysByWindow) {
            val keys = keysByWindow.getOrPut(window) { mutableSetOf() }
            if (secure) keys.add(key) else keys.remove(key)
            keys.isNotEmpty()
        }
        if (anyKey) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
