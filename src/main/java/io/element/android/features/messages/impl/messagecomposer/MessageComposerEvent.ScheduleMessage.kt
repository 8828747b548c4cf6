/*
 * A MessageComposerEvent that carries one Long sendAt; equality compares that single value.
 */
package io.element.android.features.messages.impl.messagecomposer

data class ScheduleMessage(val sendAt: Long) : MessageComposerEvent
