/*
 * A MessageComposerEvent that carries one Boolean flag; the true and false events differ.
 */
package io.element.android.features.messages.impl.messagecomposer

data class ShowSendLater(val show: Boolean) : MessageComposerEvent
