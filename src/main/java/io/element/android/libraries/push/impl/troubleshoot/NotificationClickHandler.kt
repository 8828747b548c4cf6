package io.element.android.libraries.push.impl.troubleshoot

import dev.zacsweers.metro.internal.Factory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Tells the notification troubleshooting test that the user tapped its test notification. */
class NotificationClickHandler {
    private val mutableState = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val state: SharedFlow<Unit> = mutableState.asSharedFlow()

    fun handleNotificationClick() {
        mutableState.tryEmit(Unit)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory : Factory<NotificationClickHandler> {
        override fun invoke(): NotificationClickHandler = NotificationClickHandler()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
