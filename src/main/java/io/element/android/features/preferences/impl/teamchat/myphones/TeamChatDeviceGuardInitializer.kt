/*
 * App Startup initializer that starts the organisation device guard with the Application, posted
 * to the main looper instead of running inside create.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.startup.Initializer

@Suppress("unused")
class TeamChatDeviceGuardInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        // Returns without starting the guard if the application context is not an Application.
        val app = context.applicationContext as? Application ?: return
        // Schedule on the main thread.
        Handler(Looper.getMainLooper()).post {
            TeamChatOrgDeviceGuard.start(app)
        }
    }

    /**
     * No other initializers have to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
