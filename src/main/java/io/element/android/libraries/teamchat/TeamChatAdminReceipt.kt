/*
 * Holds an event id with an optional receipt timestamp and event timestamp.
 */
package io.element.android.libraries.teamchat

data class TeamChatAdminReceipt(
    val eventId: String,
    val timestamp: Long?,
    val eventTimestamp: Long?,
)
