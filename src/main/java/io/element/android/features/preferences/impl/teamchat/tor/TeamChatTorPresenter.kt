/*
 * Builds the connection-privacy screen's state from the saved network privacy settings, an
 * editable draft copy of them, the built-in Tor found on the device and that Tor's live status. On
 * first composition it looks for the local Tor and then probes the applied route, which replaces
 * the initial Checking status. The download block is derived from whether a local Tor exists and
 * whether the applied route uses it. Events are not handled in this method: the sink is built from
 * the presenter, the coroutine scope and the state holders remembered here.
 */
package io.element.android.features.preferences.impl.teamchat.tor

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.roomdetails.impl.RoomDetailsPresenterPresent61
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.TeamChatBuiltInTor
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import io.element.android.libraries.teamchat.TeamChatProxySettings.Mode
import io.element.android.libraries.teamchat.TeamChatTorPlugin
import io.element.android.libraries.teamchat.TeamChatTorStatus
import kotlinx.coroutines.Job
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The connection privacy screen: the route in force, the draft the user edits, the built-in Tor's
 * download and the restart that applies a new route (the proxy is only picked up by a fresh
 * process). This build holds no Tor downloader, so a download asked for is told unsupported.
 */
class TeamChatTorPresenter(
    val context: Context,
) : Presenter<TeamChatTorState> {
    /**
     * All holders below are remembered, so they survive recomposition but start over when the
     * screen leaves composition.
     */
    @Composable
    override fun present(): TeamChatTorState {
        val scope = rememberCoroutineScope()
        // The applied settings are read once from the context; later changes reach the screen only
        // through this holder.
        val applied = remember { mutableStateOf(TeamChatNetworkPrivacy.read(context)) }
        // The draft starts as a copy of the applied route, with the port as text: a saved port of
        // 9050 becomes "9050", while 0 or a negative port becomes an empty field.
        val draft = remember {
            mutableStateOf(TeamChatTorDraft(applied.value.enabled, applied.value.mode, applied.value.customHost, applied.value.customPort.takeIf { it > 0 }?.toString().orEmpty()))
        }
        val torLocal = remember { mutableStateOf<TeamChatTorPlugin.Local?>(null) }
        val downloadJob = remember { mutableStateOf<Job?>(null) }
        val downloadError = remember { mutableStateOf<TeamChatTorDownload.Error?>(null) }
        val downloadProgress = remember { mutableStateOf(0) }
        val showRestartDialog = remember { mutableStateOf(false) }
        // Checking is shown until the probe started below returns.
        val status = remember { mutableStateOf(TeamChatTorStatus.Checking) }
        val torStatus by TeamChatBuiltInTor.status.collectAsState()
        // Keyed on Unit, so it runs once per composition; the probe waits for the local lookup
        // because both run in the same coroutine.
        LaunchedEffect(Unit) {
            load(context, torLocal, repair = false)
            status.value = TeamChatNetworkPrivacy.probe(applied.value)
        }
        // Only an enabled route in BUILT_IN mode counts: an enabled route in another mode gives
        // false, so a downloaded Tor can then be removed.
        val builtInTorInUse = applied.value.enabled && applied.value.mode == Mode.BUILT_IN
        val builtInTorAvailable = torLocal.value != null

        // Read once so that every download field below sees the same value.
        val local = torLocal.value
        return TeamChatTorState(
            applied = applied.value,
            draft = draft.value,
            status = status.value,
            torProgress = torStatus.progress,
            download = TeamChatTorDownload(
                isDownloaded = local != null,
                isDamaged = false,
                version = local?.version,
                sizeBytes = local?.sizeBytes,
                progress = null,
                error = downloadError.value,
                isDirect = false,
                canRemove = local != null && !builtInTorInUse,
                mustTurnOffFirst = local != null && builtInTorInUse,
            ),
            isOrbotInstalled = TeamChatNetworkPrivacy.isOrbotInstalled(context),
            showRestartDialog = showRestartDialog.value,
            eventSink = RoomDetailsPresenterPresent61(
                this, builtInTorInUse, scope, builtInTorAvailable, applied, draft, downloadJob, downloadError, downloadProgress, torLocal, showRestartDialog,
            ),
        )
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<TeamChatTorPresenter> {
        /**
         * Each call builds a new presenter around the context the provider returns.
         */
        override fun invoke(): TeamChatTorPresenter = TeamChatTorPresenter(context())
    }
}
