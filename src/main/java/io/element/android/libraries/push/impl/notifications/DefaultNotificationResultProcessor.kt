package io.element.android.libraries.push.impl.notifications

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.push.impl.history.DefaultPushHistoryService
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore
import io.element.android.libraries.push.impl.push.DefaultOnNotifiableEventReceived
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Shows what the resolver made of a pushed event: the resolved event, or, when it could not be read, a fallback
 * notification telling only that a message came.
 */
class DefaultNotificationResultProcessor(
    private val onNotifiableEventReceived: DefaultOnNotifiableEventReceived,
    private val fallbackNotificationFactory: FallbackNotificationFactory,
) {
    /** Returns whether the event was resolved. */
    fun emit(sessionId: SessionId, roomId: RoomId, eventId: EventId, result: Result<NotifiableMessageEvent>): Boolean {
        val event = result.getOrElse {
            Timber.tag(loggerTag.value).w(it, "Push: the event could not be resolved, a fallback notification is shown")
            fallbackNotificationFactory.create(sessionId, roomId, eventId)
        }
        onNotifiableEventReceived.onNotifiableEventsReceived(listOf(event))
        return result.isSuccess
    }

    /**
     * Metro's factory of this binding, as the DI graph creates it. Its `DefaultAcceptInvite.MetroFactory(activeNotifications,
     * displayer, context, strings)` value, an R8 holder of a class the tree doesn't name that the processor never read, the
     * graph passes no more. Its `TeamChatCallsPresenter.MetroFactory(..., 4)` value is an R8 holder too: taken, not used;
     * so are the other values, which showing an event doesn't need.
     */
    @Suppress("unused")
    class MetroFactory(
        private val pushHistoryService: Provider<out DefaultPushHistoryService>,
        private val batteryOptimizationStore: Provider<out DefaultMutableBatteryOptimizationStore>,
        private val fallbackNotificationFactory: Provider<out FallbackNotificationFactory>,
        private val userPushStoreFactory: Provider<out DefaultUserPushStoreFactory>,
        private val onNotifiableEventReceived: Provider<out DefaultOnNotifiableEventReceived>,
        private val elementCallEntryPoint: Provider<out DefaultElementCallEntryPoint>,
        private val notificationChannels: Provider<out DefaultNotificationChannels>,
        private val coroutineScope: Provider<out CoroutineScope>,
        private val holder4: Provider<*>,
        private val deletedChats: Provider<out DefaultTeamChatDeletedChats>,
        private val updater: Provider<out DefaultTeamChatUpdater>,
        private val matrixClientProvider: Provider<out MatrixSessionCache>,
    ) : Factory<DefaultNotificationResultProcessor> {
        override fun invoke(): DefaultNotificationResultProcessor =
            DefaultNotificationResultProcessor(onNotifiableEventReceived(), fallbackNotificationFactory())
    }
}
