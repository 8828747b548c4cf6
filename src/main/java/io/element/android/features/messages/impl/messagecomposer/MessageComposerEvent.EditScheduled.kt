/*
 * A MessageComposerEvent that carries one String id; events with equal ids are equal.
 */
package io.element.android.features.messages.impl.messagecomposer

data class EditScheduled(val id: String) : MessageComposerEvent
