package io.element.android.libraries.teamchat

/** One row of a security list. */
data class TeamChatSecurityRow(
    val userId: String,
    val displayName: String?,
    val isLocked: Boolean,
    val isServerAdmin: Boolean,
    /** Last-seen timestamp, or null when unknown. */
    val lastSeenTs: Long?,
    /** The parsed status, if any. */
    val status: TeamChatAppStatus?,
)
