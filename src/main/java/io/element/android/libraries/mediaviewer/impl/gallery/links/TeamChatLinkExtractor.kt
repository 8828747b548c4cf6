package io.element.android.libraries.mediaviewer.impl.gallery.links

/**
 * Extracts web links (`http`, `https` and `www.` ones) from free message text.
 */
object TeamChatLinkExtractor {
    val linkRegex = Regex("""(?i)\b(?:https?://|www\.)[^\s<>"'`]+""")

    fun extract(text: String): List<String> {
        // A cheap pre-check skips the regex when neither marker appears.
        if (!text.contains("http", ignoreCase = true) && !text.contains("www.", ignoreCase = true)) return emptyList()
        return linkRegex.findAll(text)
            .map { it.value.trimEnd('.', ',', ';', ':', '!', '?', ')', ']', '}', '"', '\'') }
            .map { if (it.startsWith("www.", ignoreCase = true)) "https://$it" else it }
            .filter { it.startsWith("http", ignoreCase = true) && it.length > "http://".length }
            .distinctBy { it.lowercase() }
            .toList()
    }
}
