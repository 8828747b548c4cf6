package io.element.android.features.preferences.impl.teamchat.language

/**
 * The languages the app can be shown in. [tag] is the language tag given to the app's locales;
 * [SYSTEM] has none and follows the phone's language.
 */
enum class TeamChatAppLanguageOption(val tag: String?) {
    SYSTEM(null),
    ENGLISH("en"),
    ;

    companion object {
        /** The option for a locale's language tag (its language alone counts); [SYSTEM] when none is offered. */
        fun fromTag(tag: String): TeamChatAppLanguageOption = DefaultTeamChatAppLanguage.fromTag(tag)
    }
}
