/*
 * Holds an admin user's id, optional display name, lock and server-admin flags, and last seen
 * time.
 */
package io.element.android.libraries.teamchat

data class TeamChatAdminUser(
    val userId: String,
    val displayName: String?,
    val isLocked: Boolean,
    val isServerAdmin: Boolean,
    val lastSeenTs: Long?,
)
