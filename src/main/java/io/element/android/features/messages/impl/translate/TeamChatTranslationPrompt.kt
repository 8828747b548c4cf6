package io.element.android.features.messages.impl.translate

import kotlinx.collections.immutable.ImmutableList

/** What the translation of a message asks of the user, or tells them, when it gives no text. */
sealed interface TeamChatTranslationPrompt {
    /** The language packs named in [languageNames], about [approximateSizeMb] MB, must be downloaded first. */
    data class Download(val approximateSizeMb: Int, val languageNames: ImmutableList<String>) : TeamChatTranslationPrompt {
        /** The dialog's names for [languageNames] and [approximateSizeMb]. */
        val packNames get() = languageNames
        val sizeMb get() = approximateSizeMb
    }

    data class BlockedByTor(val languageNames: ImmutableList<String>) : TeamChatTranslationPrompt {
        val packNames get() = languageNames
    }

    data class BlockedBySecurityLevel(val languageNames: ImmutableList<String>) : TeamChatTranslationPrompt {
        val packNames get() = languageNames
    }

    data object SameLanguage : TeamChatTranslationPrompt

    data object UnknownLanguage : TeamChatTranslationPrompt

    data object UnsupportedLanguage : TeamChatTranslationPrompt

    data object Failed : TeamChatTranslationPrompt

    data object DownloadFailed : TeamChatTranslationPrompt
}
