package io.element.android.libraries.textcomposer.model

/** The pattern being typed at the cursor, from [start] to [end] of the message, that a suggestion list can complete. */
data class Suggestion(
    val start: Int,
    val end: Int,
    val type: SuggestionType,
    val text: String,
)

/** What a [Suggestion] completes: by the character that starts it. */
sealed interface SuggestionType {
    /** `@` */
    data object Mention : SuggestionType

    /** `/` at the start of the message */
    data object Command : SuggestionType

    /** `#` */
    data object Room : SuggestionType

    /** `:` */
    data object Emoji : SuggestionType

    data class Custom(val pattern: String) : SuggestionType
}
