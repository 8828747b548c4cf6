/*
 * Turns one push's key-value payload into background work that fetches and shows the pushed event,
 * or into a record of why it did not. The handle method counts the push, finds the account from
 * the client secret and reads the room and event ids from the JSON message. It then does one of
 * three things. It sends the test push to the diagnostic handler, or it records a dead end in the
 * push history, or it submits a sync request for the account to the work scheduler. The
 * MetroFactory and its companion build the handler from providers for the DI graph.
 */
package io.element.android.libraries.push.impl.push

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.push.impl.history.DefaultPushHistoryService
import io.element.android.libraries.push.impl.notifications.DefaultNotificationResultProcessor
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import io.element.android.libraries.push.impl.troubleshoot.DiagnosticPushHandler
import io.element.android.libraries.push.impl.workmanager.DefaultSyncPendingNotificationsRequestBuilder
import io.element.android.libraries.push.impl.workmanager.NotificationEventRequest
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.libraries.workmanager.impl.DefaultWorkManagerScheduler
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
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
 * (no account, no event, or notifications turned off on this device) goes to the push history. Every push counts in
 * [pushDataStore]'s push counter. The DI graph also passes the build meta, analytics, clock, result processor and
 * dispatchers, which the handling doesn't need: the background work shows the notifications.
 */
class DefaultPushHandler(
    private val pushDataStore: DefaultPushDataStore,
    private val pushClientSecret: DefaultPushClientSecret,
    private val buildMeta: BuildMeta,
    private val diagnosticPushHandler: DiagnosticPushHandler,
    private val pushHistoryService: DefaultPushHistoryService,
    private val userPushStoreFactory: DefaultUserPushStoreFactory,
    private val analyticsService: NoopAnalyticsService,
    private val systemClock: DefaultSystemClock,
    private val workManagerScheduler: DefaultWorkManagerScheduler,
    private val syncPendingNotificationsRequestBuilderFactory: DefaultSyncPendingNotificationsRequestBuilder.Factory,
    private val notificationResultProcessor: DefaultNotificationResultProcessor,
    private val dispatchers: CoroutineDispatchers,
) {
    /** Returns whether the pushed event was queued to be shown. */
    suspend fun handle(data: Map<String, String>, pushGateway: String): Boolean {
        // The counter goes up before any check, so test pushes and pushes that lead nowhere are
        // counted too.
        pushDataStore.incrementPushCounter()
        // For example, a gateway of "fcm" gives "TeamChat gateway (fcm)", and an empty gateway
        // gives just "TeamChat gateway".
        val providerInfo = PROVIDER_INFO + pushGateway.takeIf { it.isNotEmpty() }?.let { " ($it)" }.orEmpty()
        // Without a clientSecret entry this is null, and the null is only acted on after the
        // test-push check, so the test push works without an account.
        val sessionId = data["clientSecret"]?.let { pushClientSecret.getUserIdFromSecret(it) }
        // A missing message becomes an empty string, which fails to parse; JSON that is not an
        // object also throws in jsonObject, and either case gives null here.
        val message = runCatching { Json.parseToJsonElement(data["message"].orEmpty()).jsonObject }.getOrNull()
        // The ids may be nested under "notification" or sit at the top level; when "notification"
        // is absent or not an object, the message itself is read.
        val notification = message?.get("notification") as? JsonObject ?: message
        // Returns the string content of a key, or null when the key is absent or holds JSON null.
        fun str(key: String) = notification?.get(key)?.jsonPrimitive?.contentOrNull
        val roomId = str("room_id")?.let(::RoomId)
        val eventId = str("event_id")?.let(::EventId)
        // Logs a warning, records the push as unresolved with its comment, and yields false, so
        // each failed check can end with return notQueued(...).
        fun notQueued(comment: String) = false.also {
            Timber.w("Push: $comment")
            pushHistoryService.onPushReceived(providerInfo, eventId, roomId, sessionId, hasBeenResolved = false, comment = comment)
        }
        // The test push is recorded as resolved but returns false, because no work was queued for
        // it.
        if (eventId?.value == TEST_EVENT_ID) {
            diagnosticPushHandler.handlePush()
            pushHistoryService.onPushReceived(providerInfo, eventId, roomId, sessionId, hasBeenResolved = true, comment = "Test push")
            return false
        }
        // The order of the checks decides which comment is recorded: a push with neither an
        // account nor ids is logged as "no account for the client secret".
        sessionId ?: return notQueued("no account for the client secret")
        if (roomId == null || eventId == null) return notQueued("no event in the push")
        // The first call reads the device setting's current value from the flow of this account's
        // push store, creating the store if it does not exist yet.
        if (!userPushStoreFactory.getOrCreate(sessionId).getNotificationEnabledForDevice().first()) {
            return notQueued("notifications are turned off on this device")
        }
        // The push is noisy unless prio is exactly "low", so a missing prio (null) or "high" both
        // give noisy = true.
        val request = NotificationEventRequest(roomId, eventId, providerInfo, noisy = str("prio") != "low")
        // Each push submits its own request list with this one event, scheduled under the push's
        // account.
        workManagerScheduler.submit(sessionId, syncPendingNotificationsRequestBuilderFactory.create(sessionId, listOf(request)).build())
        return true
    }

    /**
     * Holds one provider for each constructor value and resolves all twelve each time a handler is
     * built.
     */
    class MetroFactory(
        private val pushDataStore: Provider<out DefaultPushDataStore>,
        private val pushClientSecret: Provider<out DefaultPushClientSecret>,
        private val buildMeta: Provider<out BuildMeta>,
        private val diagnosticPushHandler: Provider<out DiagnosticPushHandler>,
        private val pushHistoryService: Provider<out DefaultPushHistoryService>,
        private val userPushStoreFactory: Provider<out DefaultUserPushStoreFactory>,
        private val analyticsService: Provider<out NoopAnalyticsService>,
        private val systemClock: Provider<out DefaultSystemClock>,
        private val workManagerScheduler: Provider<out DefaultWorkManagerScheduler>,
        private val syncPendingNotificationsRequestBuilderFactory: Provider<out DefaultSyncPendingNotificationsRequestBuilder.Factory>,
        private val notificationResultProcessor: Provider<out DefaultNotificationResultProcessor>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<DefaultPushHandler> {
        /**
         * Each call builds a new handler through newInstance, in the constructor's order of
         * values.
         */
        override fun invoke(): DefaultPushHandler = newInstance(
            pushDataStore.invoke(),
            pushClientSecret.invoke(),
            buildMeta.invoke(),
            diagnosticPushHandler.invoke(),
            pushHistoryService.invoke(),
            userPushStoreFactory.invoke(),
            analyticsService.invoke(),
            systemClock.invoke(),
            workManagerScheduler.invoke(),
            syncPendingNotificationsRequestBuilderFactory.invoke(),
            notificationResultProcessor.invoke(),
            dispatchers.invoke(),
        )

        companion object {
            // Wraps the twelve providers in a factory without resolving any of them.
            fun create(
                pushDataStore: Provider<out DefaultPushDataStore>,
                pushClientSecret: Provider<out DefaultPushClientSecret>,
                buildMeta: Provider<out BuildMeta>,
                diagnosticPushHandler: Provider<out DiagnosticPushHandler>,
                pushHistoryService: Provider<out DefaultPushHistoryService>,
                userPushStoreFactory: Provider<out DefaultUserPushStoreFactory>,
                analyticsService: Provider<out NoopAnalyticsService>,
                systemClock: Provider<out DefaultSystemClock>,
                workManagerScheduler: Provider<out DefaultWorkManagerScheduler>,
                syncPendingNotificationsRequestBuilderFactory: Provider<out DefaultSyncPendingNotificationsRequestBuilder.Factory>,
                notificationResultProcessor: Provider<out DefaultNotificationResultProcessor>,
                dispatchers: Provider<out CoroutineDispatchers>,
            ) = MetroFactory(
                pushDataStore, pushClientSecret, buildMeta, diagnosticPushHandler, pushHistoryService, userPushStoreFactory, analyticsService, systemClock, workManagerScheduler, syncPendingNotificationsRequestBuilderFactory, notificationResultProcessor, dispatchers,
            )

            // Builds the handler directly from values that have already been resolved.
            fun newInstance(
                pushDataStore: DefaultPushDataStore,
                pushClientSecret: DefaultPushClientSecret,
                buildMeta: BuildMeta,
                diagnosticPushHandler: DiagnosticPushHandler,
                pushHistoryService: DefaultPushHistoryService,
                userPushStoreFactory: DefaultUserPushStoreFactory,
                analyticsService: NoopAnalyticsService,
                systemClock: DefaultSystemClock,
                workManagerScheduler: DefaultWorkManagerScheduler,
                syncPendingNotificationsRequestBuilderFactory: DefaultSyncPendingNotificationsRequestBuilder.Factory,
                notificationResultProcessor: DefaultNotificationResultProcessor,
                dispatchers: CoroutineDispatchers,
            ) = DefaultPushHandler(
                pushDataStore, pushClientSecret, buildMeta, diagnosticPushHandler, pushHistoryService, userPushStoreFactory, analyticsService, systemClock, workManagerScheduler, syncPendingNotificationsRequestBuilderFactory, notificationResultProcessor, dispatchers,
            )
        }
    }

    /**
     * TEST_EVENT_ID is compared with the pushed event id in handle.
     */
    companion object {
        /** The event id of the troubleshooting's test push, which no chat holds. */
        const val TEST_EVENT_ID = "\$THIS_IS_A_FAKE_EVENT_ID"
        /**
         * This is the start of every providerInfo string that handle records in the push history
         * and in sync requests.
         */
        const val PROVIDER_INFO = "TeamChat gateway"
    }
}
