package io.element.android.features.preferences.impl.teamchat.updates

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatBetaUpdates
import io.element.android.features.teamchatupdate.impl.TeamChatUpdater
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The app updates screen: the running version, the update the last check found, the beta
 * updates switch and the app's own signing fingerprint, which the user may copy.
 */
class TeamChatAppUpdatesPresenter(
    private val buildMeta: BuildMeta,
    private val updater: TeamChatUpdater,
    private val betaUpdates: DefaultTeamChatBetaUpdates,
    private val appSignature: DefaultTeamChatAppSignature,
    private val clipboardHelper: AndroidClipboardHelper,
) : Presenter<TeamChatAppUpdatesState> {
    @Composable
    override fun present(): TeamChatAppUpdatesState {
        val scope = rememberCoroutineScope()
        val availableUpdate = updater.availableUpdate.collectAsState()
        @Suppress("UNCHECKED_CAST")
        val isBetaEnabled = (betaUpdates.isEnabled as StateFlow<Boolean>).collectAsState()
        // Read once per presenter.
        val signingFingerprint = remember { appSignature.fingerprint() }

        fun handleEvent(event: TeamChatAppUpdatesEvent) {
            when (event) {
                is `TeamChatAppUpdatesEvent$CheckForUpdates` -> updater.checkForUpdateNow()
                is `TeamChatAppUpdatesEvent$SetBetaUpdates` -> scope.launch { betaUpdates.store.setEnabled(event.enabled) }
                is `TeamChatAppUpdatesEvent$CopyAppSignature` -> signingFingerprint?.let(clipboardHelper::copyPlainText)
            }
        }

        return TeamChatAppUpdatesState(
            currentVersion = buildMeta.versionName,
            availableUpdate = availableUpdate.value,
            isBetaEnabled = isBetaEnabled.value,
            appSignature = signingFingerprint,
            eventSink = ::handleEvent,
        )
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val buildMeta: Provider<out BuildMeta>,
        private val updater: Provider<out TeamChatUpdater>,
        private val betaUpdates: Provider<out DefaultTeamChatBetaUpdates>,
        private val appSignature: Provider<out DefaultTeamChatAppSignature>,
        private val clipboardHelper: Provider<out AndroidClipboardHelper>,
    ) : Factory<TeamChatAppUpdatesPresenter> {
        override fun invoke(): TeamChatAppUpdatesPresenter = TeamChatAppUpdatesPresenter(buildMeta(), updater(), betaUpdates(), appSignature(), clipboardHelper())
    }
}
