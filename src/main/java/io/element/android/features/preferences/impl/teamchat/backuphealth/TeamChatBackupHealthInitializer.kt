package io.element.android.features.preferences.impl.teamchat.backuphealth

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.startup.Initializer

/**
 * Registers the chat backup-health worker on the main thread once the application is available.
 */
class TeamChatBackupHealthInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val app = context.applicationContext as? Application ?: return

        // Posted to the main looper so registration runs after create returns, outside the startup
        // sequence.
        Handler(Looper.getMainLooper()).post {
            registerTeamChatBackupHealthWorker(
                context = app,
            )
        }
    }

    /**
     * No other initializers need to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
