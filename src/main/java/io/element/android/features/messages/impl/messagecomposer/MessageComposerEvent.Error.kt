/*
 * A MessageComposerEvent that wraps a Throwable; equality follows the wrapped Throwable's own
 * equals.
 */
package io.element.android.features.messages.impl.messagecomposer

data class Error(val error: Throwable) : MessageComposerEvent
