package io.element.android.features.messages.impl.attachments.preview

/**
 * True marks the attachment as view-once; false clears that mark.
 */
public data class SetViewOnce(val viewOnce: Boolean) : AttachmentsPreviewEvent
