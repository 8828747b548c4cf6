package io.element.android.libraries.push.impl.troubleshoot

import dev.zacsweers.metro.internal.Factory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Tells the notification troubleshooting test that the user tapped its test notification. The tap reaches the app as a
 * broadcast to [TestNotificationReceiver], which the DI graph doesn't inject: every handler shares one stream of taps.
 */
class NotificationClickHandler {
    val state: SharedFlow<Unit> = clicks.asSharedFlow()

    fun handleNotificationClick() {
        clicks.tryEmit(Unit)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory : Factory<NotificationClickHandler> {
        override fun invoke(): NotificationClickHandler = NotificationClickHandler()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }

    private companion object {
        val clicks = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    }
}
