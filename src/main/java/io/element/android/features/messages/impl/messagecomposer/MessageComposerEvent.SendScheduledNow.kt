/*
 * A MessageComposerEvent that holds one String id; the generated copy() can change that id.
 */
package io.element.android.features.messages.impl.messagecomposer

data class SendScheduledNow(val id: String) : MessageComposerEvent
