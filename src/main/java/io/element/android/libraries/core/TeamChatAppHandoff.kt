package io.element.android.libraries.core

/**
 * Shared between the code that hands the user to another app or system screen and the lock
 * screen, so that leaving for that screen is not taken for leaving the app.
 */
object TeamChatAppHandoff {
    /** [System.nanoTime] when a handoff was announced, or null when none is pending. */
    @Volatile
    var announcedAt: Long? = null

    /** True while the app waits for the result of the screen it handed off to. */
    @Volatile
    var isAwaitingResult: Boolean = false
}
