/*
 * Turns a batch of pushed events for one session into notifications as background work. The caller
 * packs the session id and the requests into the work input with inputData. doWork unpacks them
 * with requestsOf, which reads the parallel arrays back by index. Each event is resolved, the
 * result goes to the notification processor, and the push is recorded in the push history, with a
 * reason when resolving failed. The fetch foreground service runs around the whole loop.
 */
package io.element.android.libraries.push.impl.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import dev.zacsweers.metro.Provider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.push.impl.history.DefaultPushHistoryService
import io.element.android.libraries.push.impl.notifications.DefaultNotifiableEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationResultProcessor
import io.element.android.libraries.push.impl.push.DefaultFetchPushForegroundServiceManager
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock

/**
 * Fetches an account's pushed events from its rooms and shows each as a notification; every push
 * goes to the push history, with the reason when it could not be shown. The device is kept awake
 * while it fetches.
 */
class FetchPendingNotificationsWorker(
    params: WorkerParameters,
    context: Context,
    private val pushHistoryService: DefaultPushHistoryService,
    private val notifiableEventResolver: DefaultNotifiableEventResolver,
    private val notificationResultProcessor: DefaultNotificationResultProcessor,
    private val fetchPushForegroundServiceManager: DefaultFetchPushForegroundServiceManager,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // Without a session id the work fails at once, before the foreground service is started,
        // so there is nothing to stop.
        val sessionId = inputData.getString(KEY_SESSION_ID)?.let(::SessionId) ?: return Result.failure()
        val requests = requestsOf(inputData)
        fetchPushForegroundServiceManager.start()
        try {
            requests.forEach { request ->
                val result = notifiableEventResolver.resolveEvent(sessionId, request.roomId, request.eventId, request.noisy)
                val resolved = notificationResultProcessor.emit(sessionId, request.roomId, request.eventId, result)
                // The comment is null on success, so only unresolved pushes carry a reason in the
                // history.
                val comment = result.exceptionOrNull()?.let { "Unable to resolve the event: ${it.message}" }
                pushHistoryService.onPushReceived(request.providerInfo, request.eventId, request.roomId, sessionId, resolved, comment)
            }
        } finally {
            // This runs even when resolving or emitting throws, so this work does not leave the
            // foreground service running.
            fetchPushForegroundServiceManager.stop()
        }
        // Success is returned even when some events could not be resolved; those are recorded in
        // the history instead.
        return Result.success()
    }

    /**
     * Metro's factory of this binding, as the DI graph creates it. The network monitor, analytics, clock and SDK level
     * are taken, not used: the work doesn't need them.
     */
    @Suppress("unused")
    class MetroFactory(
        private val context: Provider<out Context>,
        private val pushHistoryService: Provider<out DefaultPushHistoryService>,
        private val networkMonitor: Provider<out DefaultNetworkMonitor>,
        private val notifiableEventResolver: Provider<out DefaultNotifiableEventResolver>,
        private val notificationResultProcessor: Provider<out DefaultNotificationResultProcessor>,
        private val analyticsService: Provider<out NoopAnalyticsService>,
        private val systemClock: Provider<out DefaultSystemClock>,
        private val fetchPushForegroundServiceManager: Provider<out DefaultFetchPushForegroundServiceManager>,
        private val sdkIntProvider: Provider<out DefaultBuildVersionSdkIntProvider>,
    ) {
        /**
         * Only five of the nine providers are invoked here, and the other four are never read.
         */
        fun invoke(params: WorkerParameters) = FetchPendingNotificationsWorker(
            params,
            context.invoke(),
            pushHistoryService.invoke(),
            notifiableEventResolver.invoke(),
            notificationResultProcessor.invoke(),
            fetchPushForegroundServiceManager.invoke(),
        )
    }

    companion object {
        /**
         * inputData and requestsOf share these keys. Work already enqueued keeps its data under
         * the old names, so renaming a key leaves that data unreadable.
         */
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_ROOM_IDS = "room_ids"
        private const val KEY_EVENT_IDS = "event_ids"
        private const val KEY_PROVIDERS = "provider_infos"
        private const val KEY_NOISY = "noisy"

        /**
         * Each field becomes one array with one entry per request, in list order. Two requests
         * give room_ids of size two, and index 1 of every array describes the second request.
         */
        fun inputData(sessionId: SessionId, requests: List<NotificationEventRequest>): Data = workDataOf(
            KEY_SESSION_ID to sessionId.value,
            KEY_ROOM_IDS to requests.map { it.roomId.value }.toTypedArray(),
            KEY_EVENT_IDS to requests.map { it.eventId.value }.toTypedArray(),
            KEY_PROVIDERS to requests.map { it.providerInfo }.toTypedArray(),
            KEY_NOISY to requests.map { it.noisy }.toBooleanArray(),
        )

        private fun requestsOf(data: Data): List<NotificationEventRequest> {
            // Only the room ids set the number of requests. A missing array reads as empty, so
            // absent input yields no requests.
            val roomIds = data.getStringArray(KEY_ROOM_IDS).orEmpty()
            val eventIds = data.getStringArray(KEY_EVENT_IDS).orEmpty()
            val providers = data.getStringArray(KEY_PROVIDERS).orEmpty()
            val noisy = data.getBooleanArray(KEY_NOISY) ?: BooleanArray(0)
            // The other arrays must be at least as long as roomIds, which holds when the data came
            // from inputData.
            return roomIds.indices.map { NotificationEventRequest(RoomId(roomIds[it]), EventId(eventIds[it]), providers[it], noisy[it]) }
        }
    }
}
