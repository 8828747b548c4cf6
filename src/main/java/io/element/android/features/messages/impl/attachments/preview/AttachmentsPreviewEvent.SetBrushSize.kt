package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.attachments.preview.imageeditor.BrushSize

/**
 * Takes a BrushSize value rather than a raw width in pixels.
 */
public data class SetBrushSize(
        val size: BrushSize,
    ) : AttachmentsPreviewEvent
