/*
 * Combines the session's sync state, the phone's connectivity and the device's verification status
 * into the state the signed-in layer draws. Each of these is a StateFlow collected as Compose
 * state, so any change recomposes present and rebuilds LoggedInState. The only local state is a
 * saveable flag that the state's event sink sets when the user postpones verification. The factory
 * builds the presenter from ten untyped providers, cast in constructor order.
 */
package io.element.android.appnav.loggedin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.api.NetworkStatus
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.sync.SyncState
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.matrix.impl.sync.RustSyncService
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.permissions.impl.localnetwork.DefaultLocalNetworkPermissionAdvisor
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.services.analytics.api.AnalyticsService

/**
 * What the signed-in app shows over its screens: a spinner while the session's sync is not running
 * though the phone is online, and the prompt to verify this device while it is not verified (until
 * the user puts it off).
 */
class LoggedInPresenter(
    @Suppress("unused") private val client: RustMatrixClient,
    private val syncService: RustSyncService,
    @Suppress("unused") private val pushService: DefaultPushService,
    private val sessionVerificationService: RustSessionVerificationService,
    @Suppress("unused") private val analyticsService: AnalyticsService,
    @Suppress("unused") private val encryptionService: RustEncryptionService,
    @Suppress("unused") private val buildMeta: BuildMeta,
    private val networkMonitor: NetworkMonitor,
    @Suppress("unused") private val localNetworkPermissionAdvisor: DefaultLocalNetworkPermissionAdvisor,
    @Suppress("unused") private val permissionsPresenterFactory: DefaultPermissionsPresenter.Factory,
) : Presenter<LoggedInState> {
    @Composable
    override fun present(): LoggedInState {
        // collectAsState without an initial value starts from the StateFlow's current value, so
        // the first composition already reflects the live sync, network and verification state.
        val syncState by syncService.syncState.collectAsState()
        val networkStatus by networkMonitor.connectivity.collectAsState()
        val verifiedStatus by sessionVerificationService.sessionVerifiedStatus.collectAsState()
        // rememberSaveable keeps the flag across recompositions and restored instance state, but a
        // newly created composition of this presenter starts at false and prompts again.
        var verificationPromptDismissed by rememberSaveable { mutableStateOf(false) }

        // Assigning the delegated var writes the MutableState, which recomposes present and
        // recomputes showVerificationPrompt as false.
        fun handleEvent(event: LoggedInEvent) {
            when (event) {
                LoggedInEvent.DismissVerificationPrompt -> verificationPromptDismissed = true
            }
        }

        // Example: Connected with sync not Running gives a spinner; Connected and Running gives
        // none; any other network status gives none whatever the sync state. The prompt shows only
        // for NotVerified while not dismissed; any other verified status hides it.
        return LoggedInState(
            showSyncSpinner = networkStatus == NetworkStatus.Connected && syncState != SyncState.Running,
            showVerificationPrompt = verifiedStatus == SessionVerifiedStatus.NotVerified && !verificationPromptDismissed,
            eventSink = ::handleEvent,
        )
    }

    /** Metro's factory, with the graph's ten providers in its order. */
    class MetroFactory(
        @JvmField val client: Provider<*>,
        @JvmField val syncService: Provider<*>,
        @JvmField val pushService: Provider<*>,
        @JvmField val sessionVerificationService: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
        @JvmField val encryptionService: Provider<*>,
        @JvmField val buildMeta: Provider<*>,
        @JvmField val networkMonitor: Provider<*>,
        @JvmField val localNetworkPermissionAdvisor: Provider<*>,
        @JvmField val permissionsPresenterFactory: Provider<*>,
    ) : Factory<LoggedInPresenter> {
        /**
         * Each provider is called once per invoke, and each call builds a new presenter; a
         * provider yielding the wrong type throws ClassCastException at that argument.
         */
        override fun invoke(): LoggedInPresenter = LoggedInPresenter(
            client() as RustMatrixClient,
            syncService() as RustSyncService,
            pushService() as DefaultPushService,
            sessionVerificationService() as RustSessionVerificationService,
            analyticsService() as AnalyticsService,
            encryptionService() as RustEncryptionService,
            buildMeta() as BuildMeta,
            networkMonitor() as NetworkMonitor,
            localNetworkPermissionAdvisor() as DefaultLocalNetworkPermissionAdvisor,
            permissionsPresenterFactory() as DefaultPermissionsPresenter.Factory,
        )
    }
}
