package io.element.android.libraries.pushproviders.teamchat

import android.content.Context
import androidx.startup.Initializer
import io.element.android.libraries.architecture.graphsOf
import io.element.android.libraries.di.DependencyInjectionGraphOwner

/** Starts the push registration at app start, from the application's graph; does nothing while the application holds none. */
@Suppress("unused")
class TeamChatPushInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val owner = context.applicationContext as? DependencyInjectionGraphOwner ?: return
        graphsOf(owner).filterIsInstance<TeamChatPushConnectionBindings>().firstOrNull()?.teamChatPushRegistration()?.start()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
