package io.element.android.features.messages.impl.translate

/** Per-event translation display state. */
sealed interface TeamChatTranslationItem {
    /**
     * fromLanguage is already a display name, not a language tag.
     */
    data class Translated(
        val text: String,
        val fromLanguage: String,
        val showingOriginal: Boolean,
    ) : TeamChatTranslationItem

    /** Downloading the language packs, optionally restricted to Wi-Fi. */
    data class DownloadingPacks(val wifiOnly: Boolean) : TeamChatTranslationItem

    /**
     * Marks a translation in progress for an event.
     */
    data object Translating : TeamChatTranslationItem
}
