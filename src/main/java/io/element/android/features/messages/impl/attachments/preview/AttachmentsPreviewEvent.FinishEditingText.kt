package io.element.android.features.messages.impl.attachments.preview

/**
 * Holds the full text string at the moment editing ends, which may be empty.
 */
public data class FinishEditingText(val text: String) : AttachmentsPreviewEvent
