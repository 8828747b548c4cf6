package io.element.android.features.preferences.impl.teamchat.language

/**
 * Holds the selected language option and the callback that takes language events from the screen.
 */
data class TeamChatLanguageState(
    val current: TeamChatAppLanguageOption,
    val eventSink: (TeamChatLanguageEvents) -> Unit,
)
