/*
 * Holds the welcome-message form's edited enabled flag and text, with eventSink and activity,
 * alongside the loaded content used as the saved baseline.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org

public data class TeamChatWelcomeState(
    val content: TeamChatOrgAdminContent,
    val enabled: Boolean,
    val text: String,
    val saveStatus: TeamChatSaveStatus,
    val eventSink: (TeamChatWelcomeEvent) -> Unit,
    val activity: TeamChatWelcomeActivity,
) {
    /**
     * Example: saved text "Hi" and edited "Hi " are equal after trim, so only a different enabled
     * flag counts; content that is not Loaded, or a null saved, gives false.
     */
    val hasChanges: Boolean get() = (content as? TeamChatOrgAdminContent.Loaded)?.saved?.let {
        it.welcomeEnabled != enabled || it.welcomeText != text.trim()
    } ?: false
}
