package io.element.android.libraries.teamchat

/**
 * An invite code as it appears in the admin's invite list, together with its [status].
 */
data class TeamChatInviteCode(
    val code: String,
    val createdTs: Long?,
    val expiryTs: Long?,
    val status: Status,
    val usedBy: String?,
) {
    /**
     * Lifecycle states shown in the admin invite list.
     */
    enum class Status { Unused, InProgress, Used, Expired }
}
