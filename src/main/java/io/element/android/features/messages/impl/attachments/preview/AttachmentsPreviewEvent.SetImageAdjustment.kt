package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageAdjustment

/**
 * Pairs an adjustment with its new value; the Float has no range enforced in this class.
 */
public data class SetImageAdjustment(
        val adjustment: ImageAdjustment,
        val value: Float,
    ) : AttachmentsPreviewEvent
