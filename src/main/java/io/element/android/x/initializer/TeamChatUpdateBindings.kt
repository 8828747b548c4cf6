package io.element.android.x.initializer

import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater

/** What [TeamChatUpdateInitializer] takes from the application's graph: the app's updater. */
interface TeamChatUpdateBindings {
    fun teamChatUpdater(): DefaultTeamChatUpdater
}
