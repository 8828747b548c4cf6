/*
 * A MessageComposerEvent that carries one Boolean enabled flag; true and false compare unequal.
 */
package io.element.android.features.messages.impl.messagecomposer

data class ToggleTextFormatting(val enabled: Boolean) : MessageComposerEvent
