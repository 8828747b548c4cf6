package io.element.android.features.messages.impl.attachments.preview

/**
 * A singleton with no fields; it names no tool, so the handler decides what is kept.
 */
data object CloseVideoEditor : AttachmentsPreviewEvent
