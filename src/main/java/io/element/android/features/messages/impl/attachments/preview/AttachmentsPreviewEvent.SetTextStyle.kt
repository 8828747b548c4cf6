package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.attachments.preview.imageeditor.EditorTextStyle

/**
 * Takes an EditorTextStyle value for the text item being edited.
 */
public data class SetTextStyle(
        val style: EditorTextStyle,
    ) : AttachmentsPreviewEvent
