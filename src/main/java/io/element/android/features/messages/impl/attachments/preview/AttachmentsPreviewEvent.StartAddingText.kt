package io.element.android.features.messages.impl.attachments.preview

import androidx.compose.ui.geometry.Offset

/**
 * Gives where a new text item starts and its angle in degrees; no id is given, since the item does
 * not exist yet.
 */
public data class StartAddingText(
        val center: Offset,
        val rotationDegrees: Float,
    ) : AttachmentsPreviewEvent
