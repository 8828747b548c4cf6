package io.element.android.features.messages.impl.attachments.preview

/**
 * The events of the attachment preview and its image and video editors; each event is declared in
 * its own file beside this one.
 */
sealed interface AttachmentsPreviewEvent
