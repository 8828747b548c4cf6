package io.element.android.libraries.push.impl.push

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.push.impl.history.DefaultPushHistoryService
import io.element.android.libraries.push.impl.troubleshoot.DiagnosticPushHandler
import io.element.android.libraries.push.impl.workmanager.DefaultSyncPendingNotificationsRequestBuilder
import io.element.android.libraries.push.impl.workmanager.NotificationEventRequest
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.libraries.workmanager.impl.DefaultWorkManagerScheduler
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import timber.log.Timber

/**
 * Handles a received push: [data] holds the gateway's `message` (the homeserver's notification,
 * with the pushed event and room ids) and the `clientSecret` of the account it is for. The event is
 * fetched and shown by the account's background work ([DefaultSyncPendingNotificationsRequestBuilder]);
 * the troubleshooting's test push only tells [DiagnosticPushHandler]. A push that leads nowhere
 * (no account, no event, or notifications turned off on this device) goes to the push history.
 */
class DefaultPushHandler(
    private val pushClientSecret: DefaultPushClientSecret,
    private val diagnosticPushHandler: DiagnosticPushHandler,
    private val pushHistoryService: DefaultPushHistoryService,
    private val userPushStoreFactory: DefaultUserPushStoreFactory,
    private val workManagerScheduler: DefaultWorkManagerScheduler,
    private val syncPendingNotificationsRequestBuilderFactory: DefaultSyncPendingNotificationsRequestBuilder.Factory,
) {
    /** Returns whether the pushed event was queued to be shown. */
    suspend fun handle(data: Map<String, String>, pushGateway: String): Boolean {
        val providerInfo = PROVIDER_INFO + pushGateway.takeIf { it.isNotEmpty() }?.let { " ($it)" }.orEmpty()
        val sessionId = data["clientSecret"]?.let { pushClientSecret.getUserIdFromSecret(it) }
        val message = runCatching { Json.parseToJsonElement(data["message"].orEmpty()).jsonObject }.getOrNull()
        val notification = message?.get("notification") as? JsonObject ?: message
        fun str(key: String) = notification?.get(key)?.jsonPrimitive?.contentOrNull
        val roomId = str("room_id")?.let(::RoomId)
        val eventId = str("event_id")?.let(::EventId)
        fun notQueued(comment: String) = false.also {
            Timber.w("Push: $comment")
            pushHistoryService.onPushReceived(providerInfo, eventId, roomId, sessionId, hasBeenResolved = false, comment = comment)
        }
        if (eventId?.value == TEST_EVENT_ID) {
            diagnosticPushHandler.handlePush()
            pushHistoryService.onPushReceived(providerInfo, eventId, roomId, sessionId, hasBeenResolved = true, comment = "Test push")
            return false
        }
        sessionId ?: return notQueued("no account for the client secret")
        if (roomId == null || eventId == null) return notQueued("no event in the push")
        if (!userPushStoreFactory.getOrCreate(sessionId).getNotificationEnabledForDevice().first()) {
            return notQueued("notifications are turned off on this device")
        }
        val request = NotificationEventRequest(roomId, eventId, providerInfo, noisy = str("prio") != "low")
        workManagerScheduler.submit(sessionId, syncPendingNotificationsRequestBuilderFactory.create(sessionId, listOf(request)).build())
        return true
    }

    class MetroFactory(
        private val pushClientSecret: Provider<DefaultPushClientSecret>,
        private val diagnosticPushHandler: Provider<DiagnosticPushHandler>,
        private val pushHistoryService: Provider<DefaultPushHistoryService>,
        private val userPushStoreFactory: Provider<DefaultUserPushStoreFactory>,
        private val workManagerScheduler: Provider<DefaultWorkManagerScheduler>,
        private val syncPendingNotificationsRequestBuilderFactory: Provider<DefaultSyncPendingNotificationsRequestBuilder.Factory>,
    ) : Factory<DefaultPushHandler> {
        override fun invoke(): DefaultPushHandler = newInstance(
            pushClientSecret.invoke(),
            diagnosticPushHandler.invoke(),
            pushHistoryService.invoke(),
            userPushStoreFactory.invoke(),
            workManagerScheduler.invoke(),
            syncPendingNotificationsRequestBuilderFactory.invoke(),
        )

        companion object {
            fun create(
                pushClientSecret: Provider<DefaultPushClientSecret>,
                diagnosticPushHandler: Provider<DiagnosticPushHandler>,
                pushHistoryService: Provider<DefaultPushHistoryService>,
                userPushStoreFactory: Provider<DefaultUserPushStoreFactory>,
                workManagerScheduler: Provider<DefaultWorkManagerScheduler>,
                syncPendingNotificationsRequestBuilderFactory: Provider<DefaultSyncPendingNotificationsRequestBuilder.Factory>,
            ) = MetroFactory(
                pushClientSecret,
                diagnosticPushHandler,
                pushHistoryService,
                userPushStoreFactory,
                workManagerScheduler,
                syncPendingNotificationsRequestBuilderFactory,
            )

            fun newInstance(
                pushClientSecret: DefaultPushClientSecret,
                diagnosticPushHandler: DiagnosticPushHandler,
                pushHistoryService: DefaultPushHistoryService,
                userPushStoreFactory: DefaultUserPushStoreFactory,
                workManagerScheduler: DefaultWorkManagerScheduler,
                syncPendingNotificationsRequestBuilderFactory: DefaultSyncPendingNotificationsRequestBuilder.Factory,
            ) = DefaultPushHandler(
                pushClientSecret,
                diagnosticPushHandler,
                pushHistoryService,
                userPushStoreFactory,
                workManagerScheduler,
                syncPendingNotificationsRequestBuilderFactory,
            )
        }
    }

    companion object {
        /** The event id of the troubleshooting's test push, which no chat holds. */
        const val TEST_EVENT_ID = "\$THIS_IS_A_FAKE_EVENT_ID"
        const val PROVIDER_INFO = "TeamChat gateway"
    }
}
