/*
 * Carries one immutable snapshot of the travel-mode screen, pairing the machine's current step
 * with room data and counts.
 */
package io.element.android.features.preferences.impl.teamchat.travel

import io.element.android.libraries.teamchat.TeamChatTravelModeMachine
import kotlinx.collections.immutable.ImmutableList

/**
 * User actions leave through eventSink as TeamChatTravelModeMachine events.
 */
data class TeamChatTravelModeState(
    val step: TeamChatTravelModeMachine.Step,
    val rooms: ImmutableList<TeamChatTravelRoom>,
    val secretFolderCount: Int,
    val hasPin: Boolean,
    val chatsOffPhone: Int,
    val notesOffPhone: Boolean,
    val eventSink: (TeamChatTravelModeMachine.Event) -> Unit,
)
