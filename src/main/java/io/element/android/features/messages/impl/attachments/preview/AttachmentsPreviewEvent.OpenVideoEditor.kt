package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.attachments.preview.videoeditor.VideoEditorTool

/**
 * Opens the video editor with the given tool already chosen.
 */
public data class OpenVideoEditor(val tool: VideoEditorTool) : AttachmentsPreviewEvent
