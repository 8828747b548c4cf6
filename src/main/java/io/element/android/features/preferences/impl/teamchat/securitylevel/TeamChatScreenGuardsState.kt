/*
 * Holds the screen-guard settings shown to the user, along with the callback that sends their
 * events back.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel

import io.element.android.libraries.teamchat.TeamChatTravelState

data class TeamChatScreenGuardsState(
    val faceDownLock: Boolean,
    val privacyBlur: Boolean,
    val travelMode: TeamChatTravelState,
    val secretFolderCount: Int,
    val eventSink: (TeamChatScreenGuardsEvent) -> Unit,
)
