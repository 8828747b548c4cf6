package io.element.android.libraries.teamchat

/**
 * A snapshot of the current emergency state.
 */
data class TeamChatEmergencyStatus(
    val active: Boolean,
    val startedTs: Long?,
    val lockedAccounts: Int,
)
