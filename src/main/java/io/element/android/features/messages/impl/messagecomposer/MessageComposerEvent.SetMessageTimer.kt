/*
 * A MessageComposerEvent whose Long durationMs is nullable, so null is a valid payload.
 */
package io.element.android.features.messages.impl.messagecomposer

data class SetMessageTimer(val durationMs: Long?) : MessageComposerEvent
