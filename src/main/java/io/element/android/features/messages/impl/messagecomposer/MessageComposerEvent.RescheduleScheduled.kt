/*
 * A MessageComposerEvent that pairs a String id with a Long sendAt; both fields are non-null.
 */
package io.element.android.features.messages.impl.messagecomposer

data class RescheduleScheduled(val id: String, val sendAt: Long) : MessageComposerEvent
