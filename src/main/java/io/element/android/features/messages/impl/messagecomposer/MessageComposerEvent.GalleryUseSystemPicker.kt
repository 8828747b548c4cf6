/*
 * A MessageComposerEvent singleton with no fields, so handlers match it by type alone.
 */
package io.element.android.features.messages.impl.messagecomposer

data object GalleryUseSystemPicker : MessageComposerEvent
