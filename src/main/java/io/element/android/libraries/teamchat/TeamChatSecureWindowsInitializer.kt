/*
 * AndroidX Startup initializer that finds the security-level binding in the app's dependency graph
 * and registers TeamChatSecureWindows for all activities. On a main-thread scope it then watches
 * the level and marks every tracked window secure whenever a level that blocks screenshots
 * arrives. If any lookup step fails, it returns silently and registers nothing.
 */
package io.element.android.libraries.teamchat

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import io.element.android.libraries.androidutils.ui.TeamChatSecureWindow
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class TeamChatSecureWindowsInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val application = context.applicationContext as? Application ?: return
        val graphOwner = application as? DependencyInjectionGraphOwner ?: return
        val graph = graphOwner.graph ?: return
        // The graph may be a single object or a collection of graphs; both forms are searched for
        // the bindings.
        val graphs = (graph as? Collection<*>)?.toList() ?: listOf(graph)
        val appGraph = graphs.filterIsInstance<TeamChatSecureWindowsBindings>().firstOrNull() ?: return
        val scope = MainScope()
        val secureWindows = TeamChatSecureWindows(appGraph.teamChatSecurityLevel(), scope)
        application.registerActivityLifecycleCallbacks(secureWindows)
        // Live level changes only ever make the open windows secure; relaxing waits for recreation.
        scope.launch {
            // Null levels are skipped, and collectLatest cancels an unfinished pass as soon as a
            // newer level arrives.
            secureWindows.securityLevel.level.filterNotNull().collectLatest { level ->
                if (level.blocksScreenshots) {
                    secureWindows.activities.forEach { activity ->
                        TeamChatSecureWindow.setSecure(
                            window = activity.window,
                            key = TeamChatSecureWindows.KEY_SECURITY_LEVEL,
                            secure = true,
                        )
                    }
                }
            }
        }
    }

    /**
     * Declares no dependencies, so Startup imposes no ordering on this initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
