/*
 * Starts app update checking at startup. Periodic checks are scheduled on the IO dispatcher. The
 * first time through, it also starts watching foreground changes and runs an immediate check.
 */
package io.element.android.x.initializer

import android.content.Context
import androidx.startup.Initializer
import io.element.android.libraries.architecture.bindings
import kotlinx.coroutines.launch

class TeamChatUpdateInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val graph = context.bindings<TeamChatUpdateBindings>()
        val updater = graph.teamChatUpdater()
        
        updater.appCoroutineScope.launch(updater.dispatchers.io) {
            updater.scheduleUpdateChecks()
        }

        // compareAndSet flips the flag atomically, so observing and the immediate check start at
        // most once per updater even if create runs again.
        if (updater.isWatchingAppUsage.compareAndSet(false, true)) {
            updater.appForegroundStateService.startObservingForegroundChanges()
            updater.appCoroutineScope.launch { updater.checkForUpdateNow() }
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
