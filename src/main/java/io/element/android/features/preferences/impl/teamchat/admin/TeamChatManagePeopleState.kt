/*
 * Bundles the content, search query and optional dialog with eventSink, which receives
 * TeamChatManagePeopleEvent inputs.
 */
package io.element.android.features.preferences.impl.teamchat.admin

data class TeamChatManagePeopleState(
    val content: TeamChatManagePeopleContent,
    val query: String,
    val dialog: TeamChatManagePeopleDialog?,
    @JvmField val eventSink: (TeamChatManagePeopleEvent) -> Unit,
)
