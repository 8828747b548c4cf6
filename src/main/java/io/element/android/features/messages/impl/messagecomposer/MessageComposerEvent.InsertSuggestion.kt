/*
 * A MessageComposerEvent that carries one ResolvedSuggestion from the text composer mentions
 * library.
 */
package io.element.android.features.messages.impl.messagecomposer

import io.element.android.libraries.textcomposer.mentions.ResolvedSuggestion

data class InsertSuggestion(val resolvedSuggestion: ResolvedSuggestion) : MessageComposerEvent
