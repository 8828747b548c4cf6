/*
 * Lists the actions the welcome auto-DM screen can raise: toggling or editing the welcome, saving
 * it, sending now, retrying, and opening a person's chat.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org

sealed interface TeamChatWelcomeEvent {
    data object SendNow : TeamChatWelcomeEvent
    data class SetEnabled(val enabled: Boolean) : TeamChatWelcomeEvent
    data class SetText(val text: String) : TeamChatWelcomeEvent
    data object Save : TeamChatWelcomeEvent
    data object Retry : TeamChatWelcomeEvent
    data class OpenChat(val userId: String) : TeamChatWelcomeEvent
}
