/*
 * A MessageComposerEvent singleton with no fields; it implements MessageComposerEvent directly.
 */
package io.element.android.features.messages.impl.messagecomposer

data object ScanDocument : MessageComposerEvent
