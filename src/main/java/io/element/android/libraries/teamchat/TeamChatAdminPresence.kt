/*
 * Holds an admin's online state, last activity age in milliseconds and sharing flag.
 */
package io.element.android.libraries.teamchat

data class TeamChatAdminPresence(
    val isOnline: Boolean,
    val lastActiveAgoMillis: Long?,
    val isShared: Boolean,
)
