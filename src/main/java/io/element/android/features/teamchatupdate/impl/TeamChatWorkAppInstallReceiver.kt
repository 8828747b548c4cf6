package io.element.android.features.teamchatupdate.impl

import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress

/** The single slot install results reported by the system are handed to, by work-app id. */
object TeamChatWorkAppInstallReceiver {
    @Volatile
    var listener: ((String, TeamChatWorkAppProgress) -> Unit)? = null
}
