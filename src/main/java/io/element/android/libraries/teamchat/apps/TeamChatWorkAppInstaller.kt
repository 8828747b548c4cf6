package io.element.android.libraries.teamchat.apps

import kotlinx.coroutines.flow.StateFlow

/** Installs work apps and reports each one's progress by app id. */
interface TeamChatWorkAppInstaller {
    val progress: StateFlow<Map<String, TeamChatWorkAppProgress>>

    fun install(app: TeamChatWorkApp)

    fun clear(id: String)

    companion object {
        /** The broadcast the package installer reports an install session's status to. */
        const val ACTION_INSTALL_RESULT = "app.teamchat.android.WORK_APP_INSTALL_RESULT"
    }
}
