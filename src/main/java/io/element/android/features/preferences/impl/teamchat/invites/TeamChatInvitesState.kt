package io.element.android.features.preferences.impl.teamchat.invites

import io.element.android.libraries.teamchat.TeamChatInviteCode
import io.element.android.libraries.teamchat.TeamChatInviteStatus

/**
 * State for the invite codes screen, driven by [TeamChatInvitesEvent]s. Loading, error and
 * NotAvailable are content states, distinct from a loaded but empty code list.
 */
data class TeamChatInvitesState(
    val content: TeamChatInvitesContent,
    /** Null until the invite status has been loaded. */
    val status: TeamChatInviteStatus?,
    @JvmField val codes: List<TeamChatInviteCode>,
    /** The active code shown in the code/share card; null when no unused code is selected. */
    val shownCode: TeamChatInviteCode?,
    val shareLanguage: TeamChatInviteLanguage,
    /** Fully-assembled share-text preview; null when [shownCode] is null. */
    @JvmField val shareText: String?,
    val isCreating: Boolean,
    val revoking: String?,
    val dialog: TeamChatInvitesDialog?,
    /** Bumped on every copy action. */
    val copiedCount: Int,
    @JvmField val nowMs: Long,
    val eventSink: (TeamChatInvitesEvent) -> Unit,
)
