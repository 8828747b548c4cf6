package io.element.android.features.preferences.impl.teamchat.tor

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.TeamChatBuiltInTor
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import io.element.android.libraries.teamchat.TeamChatProxySettings
import io.element.android.libraries.teamchat.TeamChatProxySettings.Mode
import io.element.android.libraries.teamchat.TeamChatTorPlugin
import io.element.android.libraries.teamchat.TeamChatTorStatus
import kotlinx.coroutines.launch
import timber.log.Timber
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
    @Composable
    override fun present(): TeamChatTorState {
        val scope = rememberCoroutineScope()
        val applied = remember { TeamChatNetworkPrivacy.read(context) }
        val draft = remember {
            mutableStateOf(TeamChatTorDraft(applied.enabled, applied.mode, applied.customHost, applied.customPort.takeIf { it > 0 }?.toString().orEmpty()))
        }
        val torLocal = remember { mutableStateOf<TeamChatTorPlugin.Local?>(null) }
        val downloadError = remember { mutableStateOf<TeamChatTorDownload.Error?>(null) }
        val showRestartDialog = remember { mutableStateOf(false) }
        val status = remember { mutableStateOf(TeamChatTorStatus.Checking) }
        val torStatus by TeamChatBuiltInTor.status.collectAsState()
        LaunchedEffect(Unit) {
            load(context, torLocal, repair = false)
            status.value = TeamChatNetworkPrivacy.probe(applied)
        }
        val builtInTorInUse = applied.enabled && applied.mode == Mode.BUILT_IN
        val builtInTorAvailable = torLocal.value != null

        fun canApply(): Boolean {
            val current = draft.value
            return !current.sameRouteAs(applied) && current.toSettings() != null &&
                (!current.enabled || current.mode != Mode.BUILT_IN || builtInTorAvailable)
        }

        fun handleEvent(event: TeamChatTorEvent) {
            when (event) {
                is `TeamChatTorEvent$SetEnabled` -> draft.value = draft.value.copy(enabled = event.enabled)
                is `TeamChatTorEvent$SelectMode` -> draft.value = draft.value.copy(mode = event.mode)
                is `TeamChatTorEvent$SetCustomHost` -> draft.value = draft.value.copy(customHost = event.host)
                is `TeamChatTorEvent$SetCustomPort` -> draft.value = draft.value.copy(customPort = event.port)
                is `TeamChatTorEvent$OpenOrbot` -> {
                    val intent = context.packageManager.getLaunchIntentForPackage("org.torproject.android")
                        ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (intent != null) context.startActivity(intent)
                }
                is `TeamChatTorEvent$DownloadTor` -> downloadError.value = TeamChatTorDownload.Error.UNSUPPORTED
                is `TeamChatTorEvent$RemoveTorDownload` -> if (!builtInTorInUse) {
                    scope.launch { load(context, torLocal, repair = true) }
                }
                is `TeamChatTorEvent$Apply` -> if (canApply()) showRestartDialog.value = true
                is `TeamChatTorEvent$DismissDialog` -> showRestartDialog.value = false
                is `TeamChatTorEvent$ConfirmRestart` -> {
                    showRestartDialog.value = false
                    val settings = draft.value.toSettings()
                    if (canApply() && settings != null) {
                        if (!TeamChatOrgPolicy.settings.value.allowTurningOffTor && applied.enabled && !settings.enabled) {
                            Timber.w("TeamChat: turning off Tor is not allowed by the organisation")
                        } else if (save(settings)) {
                            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                                ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            if (intent != null) runCatching { context.startActivity(intent) }
                            Runtime.getRuntime().exit(0)
                        }
                    }
                }
                else -> Unit
            }
        }

        val local = torLocal.value
        return TeamChatTorState(
            applied = applied,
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
            eventSink = ::handleEvent,
        )
    }

    /** Written at once (commit): the process exits right after, to pick the route up. */
    private fun save(settings: TeamChatProxySettings): Boolean = runCatching {
        context.getSharedPreferences("teamchat_network_privacy", Context.MODE_PRIVATE).edit()
            .putBoolean("enabled", settings.enabled)
            .putString("mode", settings.mode.storageValue)
            .putString("custom_host", settings.customHost.trim())
            .putInt("custom_port", settings.customPort)
            .commit()
    }.onFailure { Timber.e(it, "TeamChat: could not save the connection privacy settings") }.getOrDefault(false)

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<TeamChatTorPresenter> {
        override fun invoke(): TeamChatTorPresenter = TeamChatTorPresenter(context())
    }
}
