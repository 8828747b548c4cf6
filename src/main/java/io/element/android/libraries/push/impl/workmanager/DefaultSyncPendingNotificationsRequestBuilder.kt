/*
 * Turns a session's pushed events into a one-time WorkManager request for
 * FetchPendingNotificationsWorker, carrying the session and the events as input data. From Android
 * 12 (API 31) on, the request is expedited and falls back to ordinary work once the expedited
 * quota runs out. When the network monitor reports no connection at build time, the work waits for
 * a connected network. Callers go through Factory, whose Impl forwards to MetroFactory, which
 * combines the injected services with the session and events of each call.
 */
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
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider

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
 * network when there is none at the moment. The DI graph also passes the feature flags, which the
 * work doesn't read.
 */
class DefaultSyncPendingNotificationsRequestBuilder(
    private val sessionId: SessionId,
    private val requests: List<NotificationEventRequest>,
    private val sdkIntProvider: DefaultBuildVersionSdkIntProvider,
    private val networkMonitor: NetworkMonitor,
    private val featureFlagService: DefaultFeatureFlagService,
) {
    /**
     * Returns the builder, not the built request, so a caller can still add to it before calling
     * build().
     */
    fun build(): OneTimeWorkRequest.Builder {
        val builder = OneTimeWorkRequestBuilder<FetchPendingNotificationsWorker>()
            .setInputData(FetchPendingNotificationsWorker.inputData(sessionId, requests))
        // Below S the request is left as ordinary, non-expedited work.
        if (sdkIntProvider.get() >= Build.VERSION_CODES.S) {
            builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        }
        // Connectivity is read once, at build time: if it was anything but Disconnected then, no
        // network constraint is added, even if the connection drops before the work runs.
        if (networkMonitor.connectivity.value == NetworkStatus.Disconnected) {
            builder.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
        }
        return builder
    }

    /**
     * Lets callers pass only the session and events while the graph supplies the services.
     */
    fun interface Factory {
        fun create(sessionId: SessionId, requests: List<NotificationEventRequest>): DefaultSyncPendingNotificationsRequestBuilder

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            /**
             * Forwards each call to MetroFactory unchanged.
             */
            override fun create(sessionId: SessionId, requests: List<NotificationEventRequest>) = delegateFactory.invoke(sessionId, requests)
        }
    }

    class MetroFactory(
        private val sdkIntProvider: Provider<out DefaultBuildVersionSdkIntProvider>,
        private val networkMonitor: Provider<out NetworkMonitor>,
        private val featureFlagService: Provider<out DefaultFeatureFlagService>,
    ) {
        /**
         * Fetches the services from their providers on every call, so each builder gets whatever
         * instances the graph hands out.
         */
        fun invoke(sessionId: SessionId, requests: List<NotificationEventRequest>) =
            newInstance(sessionId, requests, sdkIntProvider.invoke(), networkMonitor.invoke(), featureFlagService.invoke())

        companion object {
            fun create(
                sdkIntProvider: Provider<out DefaultBuildVersionSdkIntProvider>,
                networkMonitor: Provider<out NetworkMonitor>,
                featureFlagService: Provider<out DefaultFeatureFlagService>,
            ) = MetroFactory(sdkIntProvider, networkMonitor, featureFlagService)

            fun newInstance(
                sessionId: SessionId,
                requests: List<NotificationEventRequest>,
                sdkIntProvider: DefaultBuildVersionSdkIntProvider,
                networkMonitor: NetworkMonitor,
                featureFlagService: DefaultFeatureFlagService,
            ) = DefaultSyncPendingNotificationsRequestBuilder(sessionId, requests, sdkIntProvider, networkMonitor, featureFlagService)
        }
    }
}
