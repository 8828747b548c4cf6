package io.element.android.features.messages.impl.attachments.preview

import androidx.compose.ui.graphics.Color

/**
 * Uses the Compose Color type, so alpha is carried along with the hue.
 */
public data class SetBrushColor(
        val color: Color,
    ) : AttachmentsPreviewEvent
