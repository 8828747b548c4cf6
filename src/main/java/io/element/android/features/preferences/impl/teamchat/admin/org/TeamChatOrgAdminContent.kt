package io.element.android.features.preferences.impl.teamchat.admin.org

import io.element.android.libraries.teamchat.TeamChatOrgAdminSettings

/** The organisation settings currently in force, as loaded for the admin screen. */
sealed interface TeamChatOrgAdminContent {
    data object Loading : TeamChatOrgAdminContent

    data class Loaded(val saved: TeamChatOrgAdminSettings) : TeamChatOrgAdminContent

    /**
     * Shown when the session may not edit organisation settings; Error is when the read returned
     * nothing.
     */
    data object NotAvailable : TeamChatOrgAdminContent

    data object Error : TeamChatOrgAdminContent
}
