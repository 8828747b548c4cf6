package io.element.android.libraries.teamchat

import io.element.android.appconfig.TeamChatConfig

/** Where the org routes are served: the org's homeserver, as the app's settings give it. */
object TeamChatOrgState {
    fun baseUrl(): String = TeamChatConfig.primaryHomeserverUrl.trimEnd('/')
}
