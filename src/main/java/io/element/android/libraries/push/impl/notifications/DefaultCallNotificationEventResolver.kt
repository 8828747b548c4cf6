package io.element.android.libraries.push.impl.notifications

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.call.impl.history.DefaultTeamChatCallHistory
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/** The missed-call event resolver, as the graph hands it to the missed-call notifier; nothing calls a member of it yet. */
class DefaultCallNotificationEventResolver {
    /** Metro's factory of this binding, as the DI graph creates it. Its values are taken, not used, until a member needs them. */
    @Suppress("unused")
    class MetroFactory(
        private val stringProvider: Provider<out AndroidStringProvider>,
        private val appForegroundStateService: Provider<out DefaultAppForegroundStateService>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val callHistory: Provider<out DefaultTeamChatCallHistory>,
    ) : Factory<DefaultCallNotificationEventResolver> {
        override fun invoke(): DefaultCallNotificationEventResolver = DefaultCallNotificationEventResolver()
    }
}
