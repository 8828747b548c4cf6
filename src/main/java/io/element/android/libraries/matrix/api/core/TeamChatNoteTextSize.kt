package io.element.android.libraries.matrix.api.core

/**
 * The text size a note is shown in; [value] is how a note stores it, [scale] multiplies the base text size.
 */
enum class TeamChatNoteTextSize(val value: String, val scale: Float) {
    Normal("normal", 1f),
    Large("large", 1.25f),
    XLarge("xlarge", 1.5f),
}
