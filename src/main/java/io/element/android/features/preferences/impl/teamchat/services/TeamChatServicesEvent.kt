/*
 * Defines the closed set of eight user actions on the team chat services screen, as data classes
 * and data objects, so a `when` over it must handle every case. Events about one option carry only
 * its id, while item events carry the whole catalog item.
 */
package io.element.android.features.preferences.impl.teamchat.services

import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.TeamChatOrderAnswer

sealed interface TeamChatServicesEvent {
    data class OpenPicker(
        val optionId: String,
    ) : TeamChatServicesEvent

    data object ClosePicker : TeamChatServicesEvent

    data class Answer(
        val optionId: String,
        val answer: TeamChatOrderAnswer,
    ) : TeamChatServicesEvent

    data object Order : TeamChatServicesEvent

    data object DismissConfirmation : TeamChatServicesEvent

    data object SendToAdmin : TeamChatServicesEvent

    data class OpenItem(
        val item: TeamChatCatalog.Item,
    ) : TeamChatServicesEvent

    data object CloseItem : TeamChatServicesEvent
}
