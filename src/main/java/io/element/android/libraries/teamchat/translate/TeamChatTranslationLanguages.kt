package io.element.android.libraries.teamchat.translate

/** The languages on-device translation knows, by their BCP-47 language subtag. */
object TeamChatTranslationLanguages {
    private val SUPPORTED = setOf(
        "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et", "fa", "fi", "fr",
        "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja", "ka", "kn", "ko", "lt", "lv", "mk",
        "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl",
        "tr", "uk", "ur", "vi", "zh",
    )

    /** Old codes that mean the same language as a current one. */
    private val LEGACY = mapOf("iw" to "he", "in" to "id", "ji" to "yi", "nb" to "no", "fil" to "tl")

    /** The language subtag of [tag], lower case and in its current code: "en-US" and "EN" both give "en". */
    fun normalizeLanguage(tag: String): String =
        tag.trim().replace('_', '-').substringBefore('-').lowercase().let { LEGACY[it] ?: it }

    /** [tag] when translation knows its language, else null. */
    fun fromLanguageTag(tag: String): String? = normalizeLanguage(tag).takeIf { it in SUPPORTED }
}
