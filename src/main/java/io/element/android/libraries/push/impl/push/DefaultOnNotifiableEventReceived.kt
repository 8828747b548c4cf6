package io.element.android.libraries.push.impl.push

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDrawerManager
import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Hands the events a push brought to the notification drawer, in the app's scope, so that they outlive the push's work. */
class DefaultOnNotifiableEventReceived(
    private val notificationDrawerManager: DefaultNotificationDrawerManager,
    private val coroutineScope: CoroutineScope,
) {
    fun onNotifiableEventsReceived(notifiableEvents: List<NotifiableMessageEvent>) {
        coroutineScope.launch {
            notifiableEvents.forEach(notificationDrawerManager::onNotifiableEventReceived)
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val notificationDrawerManager: Provider<out DefaultNotificationDrawerManager>,
        private val coroutineScope: Provider<out CoroutineScope>,
    ) : Factory<DefaultOnNotifiableEventReceived> {
        override fun invoke(): DefaultOnNotifiableEventReceived = DefaultOnNotifiableEventReceived(notificationDrawerManager(), coroutineScope())
    }
}
