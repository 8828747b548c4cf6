package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditorTool

/**
 * Opens the image editor with the given tool already chosen.
 */
public data class OpenImageEditor(val tool: ImageEditorTool) : AttachmentsPreviewEvent
