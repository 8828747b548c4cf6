/*
 * A MessageComposerEvent that holds one String id and is compared by value.
 */
package io.element.android.features.messages.impl.messagecomposer

data class CancelScheduled(val id: String) : MessageComposerEvent
