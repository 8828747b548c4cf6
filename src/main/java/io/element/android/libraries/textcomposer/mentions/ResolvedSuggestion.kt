package io.element.android.libraries.textcomposer.mentions

/**
 * A composer suggestion resolved to what it inserts; the suggestion list hands one to the messages
 * screen, which passes it on in the composer's InsertSuggestion event.
 */
interface ResolvedSuggestion {
    /** What the composer puts in place of the typed pattern. */
    val text: String
}
