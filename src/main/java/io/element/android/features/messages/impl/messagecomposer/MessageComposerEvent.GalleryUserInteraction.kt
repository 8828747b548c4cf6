/*
 * A MessageComposerEvent singleton with no fields; it carries no details of the interaction.
 */
package io.element.android.features.messages.impl.messagecomposer

data object GalleryUserInteraction : MessageComposerEvent
