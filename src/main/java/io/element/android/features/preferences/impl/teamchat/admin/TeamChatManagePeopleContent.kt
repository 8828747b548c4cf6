/*
 * Lists the manage-people screen's states: loading, loaded with its users, not available, or
 * error; only Loaded carries data.
 */
package io.element.android.features.preferences.impl.teamchat.admin

import io.element.android.libraries.teamchat.TeamChatAdminUser

/**
 * Content states of the manage-people screen.
 */
sealed interface TeamChatManagePeopleContent {
    data object Loading : TeamChatManagePeopleContent
    data class Loaded(val users: List<TeamChatAdminUser>) : TeamChatManagePeopleContent
    data object NotAvailable : TeamChatManagePeopleContent
    data object Error : TeamChatManagePeopleContent
}
