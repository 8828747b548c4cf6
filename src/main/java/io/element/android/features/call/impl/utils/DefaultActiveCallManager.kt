package io.element.android.features.call.impl.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.call.impl.history.DefaultTeamChatCallHistory
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.push.impl.notifications.DefaultOnMissedCallNotificationHandler
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import kotlinx.coroutines.CoroutineScope

/**
 * The app's active-call manager, as the call entry point holds it; nothing calls a member of it yet.
 */
class DefaultActiveCallManager(
    private val context: Context,
) {
    /**
     * Metro's factory of this binding, as the DI graph creates it. Its values besides the context are taken, not used,
     * until a member of the manager needs them.
     */
    @Suppress("unused")
    class MetroFactory(
        private val context: Provider<out Context>,
        private val coroutineScope: Provider<out CoroutineScope>,
        private val onMissedCallNotificationHandler: Provider<out DefaultOnMissedCallNotificationHandler>,
        private val notificationManager: Provider<out NotificationManagerCompat>,
        private val matrixClientProvider: Provider<out MatrixSessionCache>,
        private val currentCallService: Provider<out DefaultCurrentCallService>,
        private val appForegroundStateService: Provider<out DefaultAppForegroundStateService>,
        private val imageLoaderHolder: Provider<out DefaultImageLoaderHolder>,
        private val systemClock: Provider<out DefaultSystemClock>,
        private val callHistory: Provider<out DefaultTeamChatCallHistory>,
        private val decoyMode: Provider<out DefaultTeamChatDecoyMode>,
    ) : Factory<DefaultActiveCallManager> {
        override fun invoke(): DefaultActiveCallManager = DefaultActiveCallManager(context())
    }
}
