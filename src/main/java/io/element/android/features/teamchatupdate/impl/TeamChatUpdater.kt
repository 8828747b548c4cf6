package io.element.android.features.teamchatupdate.impl

import kotlinx.coroutines.flow.StateFlow

/** An update the server offers, by its version name. */
typealias TeamChatAvailableUpdate = String

/** The app's own updates: what is offered or required, and a check the user asks for. */
interface TeamChatUpdater {
    /** The newer version the last check found, or null when the app is up to date. */
    val availableUpdate: StateFlow<TeamChatAvailableUpdate?>

    /** The version the app must update to before it may be used, or null. */
    val requiredUpdate: StateFlow<TeamChatAvailableUpdate?>

    /** The required update once the stored offer has been read. */
    suspend fun awaitRequiredUpdate(): TeamChatAvailableUpdate?

    /** Checks now, on the user's request, and installs what it finds. */
    fun checkForUpdateNow()
}
