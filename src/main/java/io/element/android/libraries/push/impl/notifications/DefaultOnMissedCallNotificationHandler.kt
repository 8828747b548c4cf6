package io.element.android.libraries.push.impl.notifications

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.MatrixClientProvider

/**
 * The missed-call notifier, as the graph hands it to the active-call manager; nothing calls a member of it yet, so it
 * keeps none of the values it is built with.
 */
class DefaultOnMissedCallNotificationHandler(
    matrixClientProvider: MatrixClientProvider,
    notificationDrawerManager: DefaultNotificationDrawerManager,
    callNotificationEventResolver: DefaultCallNotificationEventResolver,
) {
    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val notificationDrawerManager: Provider<out DefaultNotificationDrawerManager>,
        private val callNotificationEventResolver: Provider<out DefaultCallNotificationEventResolver>,
    ) : Factory<DefaultOnMissedCallNotificationHandler> {
        override fun invoke(): DefaultOnMissedCallNotificationHandler =
            DefaultOnMissedCallNotificationHandler(matrixClientProvider(), notificationDrawerManager(), callNotificationEventResolver())
    }
}
