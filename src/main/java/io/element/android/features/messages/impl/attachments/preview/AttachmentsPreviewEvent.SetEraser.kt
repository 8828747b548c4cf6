package io.element.android.features.messages.impl.attachments.preview

/**
 * True turns the eraser on and false turns it off, so repeats are harmless.
 */
public data class SetEraser(
        val enabled: Boolean,
    ) : AttachmentsPreviewEvent
