package io.element.android.features.preferences.impl.teamchat.workapps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import io.element.android.features.preferences.impl.labs.LabsViewLambda3
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppAction
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppInstaller
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The organisation's work apps with what each one's button does here: install an app that is not
 * on this phone, update one whose installed version is older than the server's, open the others.
 */
class TeamChatInstallAppsPresenter(
    internal val workApps: TeamChatWorkApps,
    internal val installer: TeamChatWorkAppInstaller,
    private val sessionId: SessionId?,
) : Presenter<TeamChatInstallAppsState> {
    @Composable
    override fun present(): TeamChatInstallAppsState {
        val apps by workApps.apps.collectAsState()
        val installed by workApps.installed.collectAsState()
        val progress by installer.progress.collectAsState()
        LaunchedEffect(Unit) { workApps.refresh(sessionId) }
        // Back on the screen (from the phone's installer, say): the installed versions are read again and waiting installs go on.
        LifecycleResumeEffect(Unit, effects = LabsViewLambda3(16, this) as LifecycleResumePauseEffectScope.() -> LifecyclePauseOrDisposeEffectResult)

        fun handleEvent(event: TeamChatInstallAppsEvent) {
            when (event) {
                is TeamChatInstallAppsEvent.Install -> installer.install(event.app)
                is TeamChatInstallAppsEvent.DismissProblem -> installer.clear(event.id)
            }
        }

        return TeamChatInstallAppsState(
            items = apps.sortedBy { it.order }.map { TeamChatWorkAppItem(it, actionOf(it, installed[it.packageName]), progress[it.id]) },
            eventSink = ::handleEvent,
        )
    }

    private fun actionOf(app: TeamChatWorkApp, installedVersion: Long?): TeamChatWorkAppAction {
        val source = app.source
        return when {
            installedVersion == null -> TeamChatWorkAppAction.INSTALL
            source is TeamChatWorkApp.Source.Server && source.versionCode > installedVersion -> TeamChatWorkAppAction.UPDATE
            else -> TeamChatWorkAppAction.OPEN
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val sessionId: Provider<out SessionId>,
        private val workApps: Provider<out TeamChatWorkApps>,
        private val installer: Provider<out TeamChatWorkAppInstaller>,
    ) : Factory<TeamChatInstallAppsPresenter> {
        override fun invoke(): TeamChatInstallAppsPresenter = TeamChatInstallAppsPresenter(workApps(), installer(), sessionId())
    }
}
