/*
 * Maps a locale tag to one of the app language options, and falls back to SYSTEM when the tag is
 * null, empty or has no matching option.
 */
package io.element.android.features.preferences.impl.teamchat.language

import dev.zacsweers.metro.Inject

@Inject
class DefaultTeamChatAppLanguage {
    companion object {
        @JvmStatic
        fun fromTag(tag: String?): TeamChatAppLanguageOption {
            // Keeps only the base language, so "pt-BR" and "pt_BR" both become "pt" before the
            // match against option tags.
            val base = tag?.substringBefore('-')?.substringBefore('_')?.lowercase()
            if (base.isNullOrEmpty()) return TeamChatAppLanguageOption.SYSTEM
            return TeamChatAppLanguageOption.entries.firstOrNull { it.tag == base } ?: TeamChatAppLanguageOption.SYSTEM
        }
    }
}
