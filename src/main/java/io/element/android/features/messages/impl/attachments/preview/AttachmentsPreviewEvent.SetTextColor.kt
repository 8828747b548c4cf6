package io.element.android.features.messages.impl.attachments.preview

import androidx.compose.ui.graphics.Color

/**
 * Uses the Compose Color type for the text item being edited, alpha included.
 */
public data class SetTextColor(
        val color: Color,
    ) : AttachmentsPreviewEvent
