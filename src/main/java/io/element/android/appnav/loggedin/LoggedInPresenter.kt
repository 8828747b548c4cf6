package io.element.android.appnav.loggedin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.api.NetworkStatus
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.sync.SyncState
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.sync.RustSyncService
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService

/**
 * What the signed-in app shows over its screens: a spinner while the session's sync is not running
 * though the phone is online, and the prompt to verify this device while it is not verified (until
 * the user puts it off).
 */
class LoggedInPresenter(
    private val syncService: RustSyncService,
    private val sessionVerificationService: RustSessionVerificationService,
    private val networkMonitor: NetworkMonitor,
) : Presenter<LoggedInState> {
    @Composable
    override fun present(): LoggedInState {
        val syncState by syncService.syncState.collectAsState()
        val networkStatus by networkMonitor.connectivity.collectAsState()
        val verifiedStatus by sessionVerificationService.sessionVerifiedStatus.collectAsState()
        var verificationPromptDismissed by rememberSaveable { mutableStateOf(false) }

        fun handleEvent(event: LoggedInEvent) {
            when (event) {
                LoggedInEvent.DismissVerificationPrompt -> verificationPromptDismissed = true
            }
        }

        return LoggedInState(
            showSyncSpinner = networkStatus == NetworkStatus.Connected && syncState != SyncState.Running,
            showVerificationPrompt = verifiedStatus == SessionVerifiedStatus.NotVerified && !verificationPromptDismissed,
            eventSink = ::handleEvent,
        )
    }
}
