package io.element.android.libraries.teamchat.apps

import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.coroutines.flow.StateFlow

/** The work apps of the space. */
interface TeamChatWorkApps {
    val apps: StateFlow<List<TeamChatWorkApp>>

    /** The version code of each kept app that is installed, by package name. */
    val installed: StateFlow<Map<String, Long>>
    val seenIds: StateFlow<Set<String>?>
    val dismissedReminderIds: StateFlow<Set<String>>

    /** Fetches the list again for [sessionId] (the latest session when null) once it is stale, or when [force]d. */
    suspend fun refresh(sessionId: SessionId? = null, force: Boolean = false): Result<Unit>

    /** Keeps [apps] as the list, as an admin set it. */
    suspend fun replace(apps: List<TeamChatWorkApp>)

    /** Checks again which of the kept apps are installed. */
    fun refreshInstalled()

    /** Records the ids of the apps kept now as seen. */
    fun markSeen()

    companion object {
        /**
         * Returns the required apps whose package is not among the installed packages, in the order of [apps];
         * optional apps never appear in the result.
         */
        fun missingRequired(apps: List<TeamChatWorkApp>, installedPackages: Map<String, Long>): List<TeamChatWorkApp> =
            apps.filter { it.required && !installedPackages.containsKey(it.packageName) }
    }
}
