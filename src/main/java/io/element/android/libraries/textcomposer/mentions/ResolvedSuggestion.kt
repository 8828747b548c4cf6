package io.element.android.libraries.textcomposer.mentions

/**
 * A composer suggestion resolved to what it inserts; the suggestion list hands one to the messages
 * screen, which passes it on in the composer's InsertSuggestion event. Its callers read no member.
 */
interface ResolvedSuggestion
