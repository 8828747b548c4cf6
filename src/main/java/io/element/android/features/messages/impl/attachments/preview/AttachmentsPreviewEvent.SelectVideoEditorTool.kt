package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.attachments.preview.videoeditor.VideoEditorTool

/**
 * Switches tools while the video editor is already open, unlike OpenVideoEditor.
 */
public data class SelectVideoEditorTool(val tool: VideoEditorTool) : AttachmentsPreviewEvent
