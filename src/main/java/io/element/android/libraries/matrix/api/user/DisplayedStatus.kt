package io.element.android.libraries.matrix.api.user

/** The status a user shows beside their name: an emoji, a short text, or both. */
data class DisplayedStatus(
    val emoji: String?,
    val text: String?,
)

/** The status as one line: the emoji, then the text. */
fun toText(status: DisplayedStatus): String =
    listOfNotNull(status.emoji?.takeIf { it.isNotBlank() }, status.text?.takeIf { it.isNotBlank() }).joinToString(" ")
