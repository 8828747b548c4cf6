package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditorTool

/**
 * Switches tools while the image editor is already open, unlike OpenImageEditor.
 */
public data class SelectImageEditorTool(val tool: ImageEditorTool) : AttachmentsPreviewEvent
