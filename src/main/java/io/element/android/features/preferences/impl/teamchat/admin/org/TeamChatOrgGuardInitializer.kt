/*
 * Runs through androidx.startup at app start. If the application exposes a dependency graph, it
 * finds the first TeamChatBindings in it and starts its organisation guard.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.startup.Initializer

import io.element.android.libraries.di.DependencyInjectionGraphOwner

import timber.log.Timber

/**
 * Starts the TeamChat organisation guard on app start.
 */
class TeamChatOrgGuardInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val application = context.applicationContext as? Application ?: return
        // Posted to the main looper, so the lookup runs on a later turn of the main thread rather
        // than inside create.
        Handler(Looper.getMainLooper()).post {
            try {
                @Suppress("DEPRECATION")
                val graph = (application as? DependencyInjectionGraphOwner)?.graph
                if (graph != null) {
                    // The graph may be a single object or a collection of them.
                    val candidates = (graph as? Collection<*>)?.toList() ?: listOf(graph)
                    // If no element is TeamChatBindings, nothing starts.
                    candidates
                        .firstNotNullOfOrNull { it as? TeamChatBindings }
                        ?.teamChatOrgGuard()
                        ?.start()
                }
            } catch (error: Throwable) {
                // Any Throwable, including one from start, is logged and swallowed, so app start
                // goes on.
                Timber.w(error, "TeamChat: could not start the organisation guard")
            }
        }
    }

    /**
     * Declares no dependencies, so this initializer is not ordered after any others.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
