package io.element.android.features.lockscreen.impl.autowipe

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.startup.Initializer
import io.element.android.libraries.architecture.bindings
import timber.log.Timber

/**
 * Checks the auto-erase as early as possible, on process start.
 */
class TeamChatAutoWipeInitializer : Initializer<Unit> {
    /**
     * Only Exception is caught, so an Error thrown by the lookup or the check still ends the
     * start.
     */
    override fun create(context: Context) {
        try {
            val guard = context.bindings<TeamChatAutoWipeBindings>().teamChatAutoWipeGuard()
            // A failed check must never break the app start.
            guard.checkNow()
            // The rest of the setup continues on the main thread once startup is done.
            Handler(Looper.getMainLooper()).post {
                // Runs after create has returned, so an exception thrown here is not caught by the
                // surrounding try.
                guard.start()
            }
        } catch (e: Exception) {
            Timber.w(e, "TeamChat: could not check the auto-erase")
        }
    }

    /**
     * No initializer is declared as a prerequisite, so nothing has to run before this check.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
