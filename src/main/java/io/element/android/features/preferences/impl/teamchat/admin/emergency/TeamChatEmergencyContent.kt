/*
 * Emergency screen states: loading, error, not available, or loaded. Only Loaded carries data, the
 * status returned by the team-chat library.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency

import io.element.android.libraries.teamchat.TeamChatEmergencyStatus

sealed interface TeamChatEmergencyContent {
    data object Loading : TeamChatEmergencyContent
    data object Error : TeamChatEmergencyContent
    data object NotAvailable : TeamChatEmergencyContent
    data class Loaded(val status: TeamChatEmergencyStatus) : TeamChatEmergencyContent
}
