package io.element.android.features.lockscreen.impl.overlay

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.startup.Initializer

/**
 * Installs the overlay (tapjacking) protection as early as possible, before any screen is shown.
 * Registered as an AndroidX App Startup initializer so it runs from the app process.
 */
class TeamChatOverlayProtectionInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        // A context whose application context is not an Application gets no protection, and no
        // error is raised.
        val app = context.applicationContext as? Application ?: return
        // Tapjacking protection only exists on Android 12 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            app.registerActivityLifecycleCallbacks(TeamChatOverlayProtection.INSTANCE)
        }
    }

    /**
     * No other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
