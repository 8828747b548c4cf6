/*
 * Starts and stops a client's sync from the app's state and the network state. start launches one
 * collector in the client's session scope. The collector combines five flows into a single
 * "needed" flag, drops repeats, and on the IO dispatcher starts the sync when the flag turns true
 * and stops it when it turns false. Instances are built per client through Factory.Impl, which
 * passes the client to MetroFactory.get; the other dependencies come from providers.
 */
package io.element.android.appnav.session

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory as MetroBindingFactory
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.api.NetworkStatus
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs a session's sync while the app needs it: in front, in a call, sharing its live location or
 * fetching a notification's event, and the phone is online. Otherwise the sync stops until all of that holds again.
 */
class SyncOrchestrator(
    private val matrixClient: RustMatrixClient,
    private val appForegroundStateService: DefaultAppForegroundStateService,
    private val networkMonitor: NetworkMonitor,
    private val dispatchers: CoroutineDispatchers,
    private val analyticsService: AnalyticsService,
) {
    fun interface Factory {
        fun create(matrixClient: RustMatrixClient): SyncOrchestrator

        /** Metro's assisted factory: the client is given, the rest comes from [delegateFactory]. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(matrixClient: RustMatrixClient): SyncOrchestrator = delegateFactory.get(matrixClient)
        }
    }

    /**
     * Each call launches a further collector, and that collector ends only when the client's
     * session scope is cancelled.
     */
    fun start() {
        matrixClient.sessionCoroutineScope.launch {
            // combine emits only after all five flows have emitted once, so nothing is started or
            // stopped before then. For example, being in the background, not in a call, sharing
            // nothing, fetching a notification's event and connected gives true; the same while
            // offline gives false.
            combine(
                appForegroundStateService.isInForeground,
                appForegroundStateService.isInCall,
                appForegroundStateService.isSharingLiveLocation,
                appForegroundStateService.isSyncingNotificationEvent,
                networkMonitor.connectivity,
            ) { inForeground, inCall, sharingLocation, syncingNotification, connectivity ->
                (inForeground || inCall || sharingLocation || syncingNotification) && connectivity == NetworkStatus.Connected
            }
                .distinctUntilChanged()
                .collect { needed ->
                    withContext(dispatchers.io) {
                        // Runs after distinctUntilChanged, so a start or stop is issued only when
                        // the flag flips. For example, the values true, true, false issue one
                        // start and one stop.
                        if (needed) matrixClient.syncService.startSync() else matrixClient.syncService.stopSync()
                    }
                }
        }
    }

    class MetroFactory(
        private val appForegroundStateService: Provider<DefaultAppForegroundStateService>,
        private val networkMonitor: Provider<out NetworkMonitor>,
        private val dispatchers: Provider<CoroutineDispatchers>,
        private val analyticsService: Provider<out AnalyticsService>,
    ) {
        /**
         * Each call fetches fresh dependencies from the providers and pairs them with the given
         * client.
         */
        fun get(matrixClient: RustMatrixClient): SyncOrchestrator =
            newInstance(matrixClient, appForegroundStateService(), networkMonitor(), dispatchers(), analyticsService())

        companion object {
            fun create(
                appForegroundStateService: Provider<DefaultAppForegroundStateService>,
                networkMonitor: Provider<out NetworkMonitor>,
                dispatchers: Provider<CoroutineDispatchers>,
                analyticsService: Provider<out AnalyticsService>,
            ) = MetroFactory(appForegroundStateService, networkMonitor, dispatchers, analyticsService)

            fun newInstance(
                matrixClient: RustMatrixClient,
                appForegroundStateService: DefaultAppForegroundStateService,
                networkMonitor: NetworkMonitor,
                dispatchers: CoroutineDispatchers,
                analyticsService: AnalyticsService,
            ) = SyncOrchestrator(matrixClient, appForegroundStateService, networkMonitor, dispatchers, analyticsService)
        }
    }
}
