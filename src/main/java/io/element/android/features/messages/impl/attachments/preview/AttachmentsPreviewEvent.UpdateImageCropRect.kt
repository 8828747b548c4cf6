package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.attachments.preview.imageeditor.NormalizedCropRect

/**
 * Sends the whole crop rect, in normalized form, each time it changes.
 */
public data class UpdateImageCropRect(
        val cropRect: NormalizedCropRect,
    ) : AttachmentsPreviewEvent
