package io.element.android.features.preferences.impl.teamchat.updates

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatBetaUpdates
import io.element.android.features.teamchatupdate.impl.TeamChatUpdater
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.teamchat.apps.certificateDigests
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Locale
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The app updates screen: the running version, the update the last check found, the beta
 * updates switch and the app's own signing fingerprint, which the user may copy.
 */
class TeamChatAppUpdatesPresenter(
    private val context: Context,
    private val buildMeta: BuildMeta,
    private val updater: TeamChatUpdater,
    private val betaUpdates: DefaultTeamChatBetaUpdates,
    private val clipboardHelper: AndroidClipboardHelper,
) : Presenter<TeamChatAppUpdatesState> {
    @Composable
    override fun present(): TeamChatAppUpdatesState {
        val scope = rememberCoroutineScope()
        val availableUpdate = updater.availableUpdate.collectAsState()
        @Suppress("UNCHECKED_CAST")
        val isBetaEnabled = (betaUpdates.isEnabled as StateFlow<Boolean>).collectAsState()
        // Computed once per presenter. Any failure is logged and leaves the fingerprint null.
        val signingFingerprint = remember {
            val result = runCatching {
                val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES,
                )
                // The current signer: the last of the signing history.
                packageInfo.certificateDigests().first.lastOrNull()
            }
            result.exceptionOrNull()?.let { e ->
                Timber.w(e, "TeamChat: could not read the signing certificate of the app")
            }
            // Uppercased with Locale.ROOT so the result does not depend on the device locale, then
            // grouped in fours. For example, "ab12cd34" becomes "AB12 CD34".
            result.getOrNull()?.uppercase(Locale.ROOT)?.chunked(4)?.joinToString(" ")
        }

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
        private val context: Provider<out Context>,
        private val clipboardHelper: Provider<out AndroidClipboardHelper>,
    ) : Factory<TeamChatAppUpdatesPresenter> {
        override fun invoke(): TeamChatAppUpdatesPresenter = TeamChatAppUpdatesPresenter(context(), buildMeta(), updater(), betaUpdates(), clipboardHelper())
    }
}
