package io.element.android.appnav.session

import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Runs a session's sync while the app needs it: in front, in a call, sharing its live location or
 * fetching a notification's event. Otherwise the sync stops until one of them holds again.
 */
class SyncOrchestrator(
    private val matrixClient: RustMatrixClient,
    private val appForegroundStateService: DefaultAppForegroundStateService,
) {
    fun interface Factory {
        fun create(matrixClient: RustMatrixClient): SyncOrchestrator
    }

    fun start() {
        matrixClient.sessionCoroutineScope.launch {
            combine(
                appForegroundStateService.isInForeground,
                appForegroundStateService.isInCall,
                appForegroundStateService.isSharingLiveLocation,
                appForegroundStateService.isSyncingNotificationEvent,
            ) { inForeground, inCall, sharingLocation, syncingNotification ->
                inForeground || inCall || sharingLocation || syncingNotification
            }
                .distinctUntilChanged()
                .collect { needed ->
                    if (needed) matrixClient.syncService.startSync() else matrixClient.syncService.stopSync()
                }
        }
    }
}
