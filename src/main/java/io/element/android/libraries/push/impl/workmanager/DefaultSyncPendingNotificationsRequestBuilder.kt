package io.element.android.libraries.push.impl.workmanager

import android.os.Build
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.workDataOf
import dev.zacsweers.metro.Provider
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.api.NetworkStatus
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.services.toolbox.api.sdk.BuildVersionSdkIntProvider

/** A pushed event to be fetched and shown: its room and id, the provider it came through, and whether its notification makes a sound. */
data class NotificationEventRequest(
    val roomId: RoomId,
    val eventId: EventId,
    val providerInfo: String,
    val noisy: Boolean,
)

/**
 * Builds the work that fetches an account's pushed events and shows them
 * ([FetchPendingNotificationsWorker]): expedited where the system allows it, and waiting for the
 * network when there is none at the moment.
 */
class DefaultSyncPendingNotificationsRequestBuilder(
    private val sessionId: SessionId,
    private val requests: List<NotificationEventRequest>,
    private val networkMonitor: NetworkMonitor,
) {
    fun build(): OneTimeWorkRequest.Builder {
        val builder = OneTimeWorkRequestBuilder<FetchPendingNotificationsWorker>()
            .setInputData(FetchPendingNotificationsWorker.inputData(sessionId, requests))
        if (BuildVersionSdkIntProvider.isAtLeast(Build.VERSION_CODES.S)) {
            builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        }
        if (networkMonitor.connectivity.value == NetworkStatus.Disconnected) {
            builder.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
        }
        return builder
    }

    fun interface Factory {
        fun create(sessionId: SessionId, requests: List<NotificationEventRequest>): DefaultSyncPendingNotificationsRequestBuilder

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(sessionId: SessionId, requests: List<NotificationEventRequest>) = delegateFactory.invoke(sessionId, requests)
        }
    }

    class MetroFactory(
        private val networkMonitor: Provider<out NetworkMonitor>,
    ) {
        fun invoke(sessionId: SessionId, requests: List<NotificationEventRequest>) = newInstance(sessionId, requests, networkMonitor.invoke())

        companion object {
            fun create(networkMonitor: Provider<out NetworkMonitor>) = MetroFactory(networkMonitor)

            fun newInstance(sessionId: SessionId, requests: List<NotificationEventRequest>, networkMonitor: NetworkMonitor) =
                DefaultSyncPendingNotificationsRequestBuilder(sessionId, requests, networkMonitor)
        }
    }
}
