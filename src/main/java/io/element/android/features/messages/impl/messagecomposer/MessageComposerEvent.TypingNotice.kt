/*
 * A MessageComposerEvent that carries one Boolean isTyping flag; the two values give distinct
 * events.
 */
package io.element.android.features.messages.impl.messagecomposer

data class TypingNotice(val isTyping: Boolean) : MessageComposerEvent
