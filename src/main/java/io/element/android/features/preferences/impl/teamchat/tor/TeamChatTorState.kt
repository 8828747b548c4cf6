package io.element.android.features.preferences.impl.teamchat.tor

import io.element.android.libraries.teamchat.TeamChatProxySettings
import io.element.android.libraries.teamchat.TeamChatTorStatus

/**
 * Settings in effect and the unsaved draft are kept apart so edits can be shown before they are
 * applied.
 */
data class TeamChatTorState(
    val applied: TeamChatProxySettings,
    val draft: TeamChatTorDraft,
    val status: TeamChatTorStatus,
    val torProgress: Int,
    val download: TeamChatTorDownload,

    /** Whether the official Orbot is installed. */
    val isOrbotInstalled: Boolean,

    /** Whether the restart dialog is shown. */
    val showRestartDialog: Boolean,

    val eventSink: (TeamChatTorEvent) -> Unit,
)
