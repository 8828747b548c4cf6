package io.element.android.features.messages.impl.attachments.preview

import androidx.compose.ui.geometry.Offset

/**
 * Replaces the position, size fraction and angle of one text item together, so no single field is
 * updated alone.
 */
public data class UpdateTextPlacement(
        val textId: Long,
        val center: Offset,
        val sizeFraction: Float,
        val rotationDegrees: Float,
    ) : AttachmentsPreviewEvent
