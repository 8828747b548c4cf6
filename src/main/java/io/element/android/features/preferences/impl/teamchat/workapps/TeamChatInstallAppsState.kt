package io.element.android.features.preferences.impl.teamchat.workapps

import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppAction
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress

/** The work apps screen: one card per app of the organisation. */
data class TeamChatInstallAppsState(
    val items: List<TeamChatWorkAppItem>,
    val eventSink: (TeamChatInstallAppsEvent) -> Unit,
)

/** One app's card: what its button does on this phone and how far its install has come. */
data class TeamChatWorkAppItem(
    @JvmField val app: TeamChatWorkApp,
    @JvmField val action: TeamChatWorkAppAction,
    @JvmField val progress: TeamChatWorkAppProgress?,
)

sealed interface TeamChatInstallAppsEvent {
    /** Installs [app], or updates it, or tries a failed install again. */
    data class Install(val app: TeamChatWorkApp) : TeamChatInstallAppsEvent

    /** Clears the failed install of the app with [id] from its card. */
    data class DismissProblem(val id: String) : TeamChatInstallAppsEvent
}
