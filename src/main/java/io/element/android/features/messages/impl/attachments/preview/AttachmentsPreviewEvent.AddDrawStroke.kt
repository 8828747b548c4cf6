package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.attachments.preview.imageeditor.DrawStroke

/**
 * Carries one finished stroke for the open image editor; the stroke type is shown only by its
 * import.
 */
public data class AddDrawStroke(
        val stroke: DrawStroke,
    ) : AttachmentsPreviewEvent
