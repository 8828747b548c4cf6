/*
 * Runs TeamChatMessageTimer.attach at app startup so stored room timers and the outgoing expiry
 * hook are ready early; no other initializer must run first.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.startup.Initializer

/**
 * Eagerly attaches [TeamChatMessageTimer] at app startup.
 */
class TeamChatMessageTimerInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        TeamChatMessageTimer.attach(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
