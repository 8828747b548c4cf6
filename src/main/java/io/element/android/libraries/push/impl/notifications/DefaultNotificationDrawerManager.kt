package io.element.android.libraries.push.impl.notifications

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer.Companion.ROOM_MESSAGES_NOTIFICATION_ID
import io.element.android.libraries.push.impl.notifications.factories.DefaultNotificationCreator
import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * The notifications the app shows for its rooms, each tagged with the room id: a received event is shown as its room's
 * notification unless its chat is hidden (the secret folder, or the travel mode), or the decoy is shown; the security
 * level tells whether the notification may show the message. A room's notifications are cleared with the room.
 */
class DefaultNotificationDrawerManager(
    private val notificationDisplayer: DefaultNotificationDisplayer,
    private val notificationCreator: DefaultNotificationCreator,
    private val activeNotificationsProvider: DefaultActiveNotificationsProvider,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val hiddenChats: DefaultTeamChatHiddenChats,
    private val travelMode: DefaultTeamChatTravelMode,
    private val decoyMode: DefaultTeamChatDecoyMode,
) {
    /** Shows [event] as its room's notification, in place of the room's previous one; returns whether it was shown. */
    fun onNotifiableEventReceived(event: NotifiableMessageEvent): Boolean {
        val reason = when {
            decoyMode.mutableIsActive.value -> "the decoy is shown"
            hiddenChats.isHidden(event.sessionId, event.roomId) -> "the chat is in the secret folder"
            travelMode.isRoomHidden(event.sessionId, event.roomId) -> "the chat is hidden in travel mode"
            else -> null
        }
        if (reason != null) {
            Timber.tag(loggerTag.value).d("Not shown: $reason")
            return false
        }
        val showsContent = securityLevel.currentPolicy.showsNotificationContent
        return notificationDisplayer.showNotificationMessage(
            event.roomId.value, ROOM_MESSAGES_NOTIFICATION_ID, notificationCreator.createMessagesNotification(event, showsContent),
        )
    }

    /** Removes the shown notifications of [roomId]. */
    fun clearMessagesForRoom(sessionId: SessionId, roomId: RoomId) {
        activeNotificationsProvider.getNotificationsForRoom(roomId)
            .forEach { notificationDisplayer.cancelNotificationMessage(it.tag, it.id) }
    }

    /**
     * Metro's factory of this binding, as the DI graph creates it, with the creator last (the graph's earlier form,
     * AppGraph.kt, passes it by name). Its `RootPresenter.MetroFactory(displayer, ..., 6)` value, an R8 holder of a class the
     * tree doesn't name that the manager never read, the graph passes no more. The eleventh value
     * (`TeamChatIntroController$MetroFactory(context, channels, displayer, pendingIntents, hiddenChats, 7)`) is an R8
     * holder too: taken, not used; so are the navigation state, scope, sessions, image
     * loaders, session observer, lock screen and disguise, which the shown notifications don't need.
     */
    class MetroFactory(
        private val notificationDisplayer: Provider<out DefaultNotificationDisplayer>,
        @Suppress("unused") private val appNavigationStateService: Provider<out DefaultAppNavigationStateService>,
        @Suppress("unused") private val coroutineScope: Provider<out CoroutineScope>,
        @Suppress("unused") private val matrixClientProvider: Provider<out MatrixSessionCache>,
        @Suppress("unused") private val imageLoaderHolder: Provider<out DefaultImageLoaderHolder>,
        private val activeNotificationsProvider: Provider<out DefaultActiveNotificationsProvider>,
        @Suppress("unused") private val sessionObserver: Provider<out DefaultSessionObserver>,
        private val securityLevel: Provider<out DefaultTeamChatSecurityLevel>,
        @Suppress("unused") private val lockScreenService: Provider<out DefaultLockScreenService>,
        private val hiddenChats: Provider<out DefaultTeamChatHiddenChats>,
        @Suppress("unused") private val holder7: Provider<*>,
        @Suppress("unused") private val disguise: Provider<out DefaultTeamChatDisguise>,
        private val travelMode: Provider<out DefaultTeamChatTravelMode>,
        private val decoyMode: Provider<out DefaultTeamChatDecoyMode>,
        private val notificationCreator: Provider<out DefaultNotificationCreator>,
    ) : Factory<DefaultNotificationDrawerManager> {
        override fun invoke(): DefaultNotificationDrawerManager = DefaultNotificationDrawerManager(
            notificationDisplayer(), notificationCreator(), activeNotificationsProvider(), securityLevel(), hiddenChats(), travelMode(), decoyMode(),
        )
    }
}
