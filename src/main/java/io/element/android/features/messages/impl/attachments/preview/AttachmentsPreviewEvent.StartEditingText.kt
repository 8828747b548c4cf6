package io.element.android.features.messages.impl.attachments.preview

/**
 * Opens an existing text item, found by its Long id, for editing.
 */
public data class StartEditingText(
        val textId: Long,
    ) : AttachmentsPreviewEvent
