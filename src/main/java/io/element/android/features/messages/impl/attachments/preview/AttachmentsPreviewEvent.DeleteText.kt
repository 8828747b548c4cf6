package io.element.android.features.messages.impl.attachments.preview

/**
 * Names the text item by its id; the id is a Long handed out elsewhere, not a list index.
 */
public data class DeleteText(
        val textId: Long,
    ) : AttachmentsPreviewEvent
