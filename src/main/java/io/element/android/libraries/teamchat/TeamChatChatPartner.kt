/*
 * Immutable value class grouping a user id, optional display name, shared-chat count and direct
 * flag, with generated equality.
 */
package io.element.android.libraries.teamchat

internal data class TeamChatChatPartner(val userId: String, val displayName: String?, val sharedChats: Int, val direct: Boolean)
