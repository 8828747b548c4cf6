/*
 * Lists the inputs the manage-people view sends: search text, a chosen user, lock and unlock
 * requests, PIN confirmation, and dialog dismiss or retry.
 */
package io.element.android.features.preferences.impl.teamchat.admin

import io.element.android.libraries.teamchat.TeamChatAdminUser

sealed interface TeamChatManagePeopleEvent {
    data class Search(val query: String) : TeamChatManagePeopleEvent
    data class Select(val user: TeamChatAdminUser) : TeamChatManagePeopleEvent
    data object RequestLock : TeamChatManagePeopleEvent
    /**
     * Has no user field; it carries only the temporary password to set.
     */
    data class RequestUnlock(val temporaryPassword: String) : TeamChatManagePeopleEvent
    /** The admin re-authenticated with their PIN. */
    data object PinConfirmed : TeamChatManagePeopleEvent
    data object DismissDialog : TeamChatManagePeopleEvent
    data object Retry : TeamChatManagePeopleEvent
}
