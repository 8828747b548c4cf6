package io.element.android.features.preferences.impl.teamchat.admin.apps

import io.element.android.libraries.teamchat.apps.TeamChatWorkApp

/**
 * Which kind of [TeamChatWorkApp.Source] a draft edits: an APK hosted on the server, a store
 * listing, or a web app. The editor draws one chip per entry, in this order.
 */
enum class TeamChatWorkAppSourceKind {
    SYNAPSE_APP,
    PLAY_APP,
    WEB_APP,
}
