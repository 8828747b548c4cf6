package io.element.android.features.preferences.impl.teamchat.language

/** What the language screen asks of its presenter. */
sealed interface TeamChatLanguageEvents {
    /** Show the app in [language] from now on. */
    data class SetLanguage(val language: TeamChatAppLanguageOption) : TeamChatLanguageEvents
}
