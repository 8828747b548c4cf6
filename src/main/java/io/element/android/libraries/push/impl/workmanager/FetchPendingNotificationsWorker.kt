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
        val sessionId = inputData.getString(KEY_SESSION_ID)?.let(::SessionId) ?: return Result.failure()
        val requests = requestsOf(inputData)
        fetchPushForegroundServiceManager.start()
        try {
            requests.forEach { request ->
                val result = notifiableEventResolver.resolveEvent(sessionId, request.roomId, request.eventId, request.noisy)
                val shown = notificationResultProcessor.emit(result)
                val comment = result.exceptionOrNull()?.let { "Unable to resolve the event: ${it.message}" }
                pushHistoryService.onPushReceived(request.providerInfo, request.eventId, request.roomId, sessionId, shown, comment)
            }
        } finally {
            fetchPushForegroundServiceManager.stop()
        }
        return Result.success()
    }

    class MetroFactory(
        private val context: Provider<out Context>,
        private val pushHistoryService: Provider<DefaultPushHistoryService>,
        private val notifiableEventResolver: Provider<DefaultNotifiableEventResolver>,
        private val notificationResultProcessor: Provider<DefaultNotificationResultProcessor>,
        private val fetchPushForegroundServiceManager: Provider<DefaultFetchPushForegroundServiceManager>,
    ) {
        fun invoke(params: WorkerParameters) = newInstance(
            params,
            context.invoke(),
            pushHistoryService.invoke(),
            notifiableEventResolver.invoke(),
            notificationResultProcessor.invoke(),
            fetchPushForegroundServiceManager.invoke(),
        )

        companion object {
            fun create(
                context: Provider<out Context>,
                pushHistoryService: Provider<DefaultPushHistoryService>,
                notifiableEventResolver: Provider<DefaultNotifiableEventResolver>,
                notificationResultProcessor: Provider<DefaultNotificationResultProcessor>,
                fetchPushForegroundServiceManager: Provider<DefaultFetchPushForegroundServiceManager>,
            ) = MetroFactory(context, pushHistoryService, notifiableEventResolver, notificationResultProcessor, fetchPushForegroundServiceManager)

            fun newInstance(
                params: WorkerParameters,
                context: Context,
                pushHistoryService: DefaultPushHistoryService,
                notifiableEventResolver: DefaultNotifiableEventResolver,
                notificationResultProcessor: DefaultNotificationResultProcessor,
                fetchPushForegroundServiceManager: DefaultFetchPushForegroundServiceManager,
            ) = FetchPendingNotificationsWorker(
                params,
                context,
                pushHistoryService,
                notifiableEventResolver,
                notificationResultProcessor,
                fetchPushForegroundServiceManager,
            )
        }
    }

    companion object {
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_ROOM_IDS = "room_ids"
        private const val KEY_EVENT_IDS = "event_ids"
        private const val KEY_PROVIDERS = "provider_infos"
        private const val KEY_NOISY = "noisy"

        fun inputData(sessionId: SessionId, requests: List<NotificationEventRequest>): Data = workDataOf(
            KEY_SESSION_ID to sessionId.value,
            KEY_ROOM_IDS to requests.map { it.roomId.value }.toTypedArray(),
            KEY_EVENT_IDS to requests.map { it.eventId.value }.toTypedArray(),
            KEY_PROVIDERS to requests.map { it.providerInfo }.toTypedArray(),
            KEY_NOISY to requests.map { it.noisy }.toBooleanArray(),
        )

        private fun requestsOf(data: Data): List<NotificationEventRequest> {
            val roomIds = data.getStringArray(KEY_ROOM_IDS).orEmpty()
            val eventIds = data.getStringArray(KEY_EVENT_IDS).orEmpty()
            val providers = data.getStringArray(KEY_PROVIDERS).orEmpty()
            val noisy = data.getBooleanArray(KEY_NOISY) ?: BooleanArray(0)
            return roomIds.indices.map { NotificationEventRequest(RoomId(roomIds[it]), EventId(eventIds[it]), providers[it], noisy[it]) }
        }
    }
}
