package io.element.android.features.preferences.impl.teamchat.securitylevel

import io.element.android.libraries.teamchat.TeamChatSecurityLevel

/**
 * State for the security-level screens.
 */
data class TeamChatSecurityLevelState(
    val level: TeamChatSecurityLevel.Level?,
    val eventSink: (TeamChatSecurityLevelEvent) -> Unit,
    /** Org-enforced minimum level. */
    val organisationMinimum: TeamChatSecurityLevel.Level?,
    /** The user's own watermark toggle. */
    val watermarkEnabled: Boolean,
    /** True when watermarking is forced on; the toggle is then disabled. */
    val watermarkForced: Boolean,
)
