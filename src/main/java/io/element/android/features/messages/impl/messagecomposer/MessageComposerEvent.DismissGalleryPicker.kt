/*
 * A MessageComposerEvent with no payload; as a data object it is one shared instance.
 */
package io.element.android.features.messages.impl.messagecomposer

data object DismissGalleryPicker : MessageComposerEvent
