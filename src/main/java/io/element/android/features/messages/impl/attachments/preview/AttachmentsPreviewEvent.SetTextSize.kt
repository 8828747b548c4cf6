package io.element.android.features.messages.impl.attachments.preview

/**
 * Size is a fraction, not points or pixels; no bounds are enforced here.
 */
public data class SetTextSize(val sizeFraction: Float) : AttachmentsPreviewEvent
