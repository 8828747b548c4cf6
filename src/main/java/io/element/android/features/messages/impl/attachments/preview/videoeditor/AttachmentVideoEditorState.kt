/*
 * Holds the video editor's current state, pairing the media and its info with the current edits,
 * the edits it opened with, and the active tools. It derives the trim range to apply and whether
 * leaving should ask first.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor

import io.element.android.features.messages.impl.attachments.preview.imageeditor.MarkupTools
import io.element.android.libraries.mediaviewer.api.local.LocalMedia

data class AttachmentVideoEditorState(
    val localMedia: LocalMedia,
    val info: VideoEditorInfo,
    val edits: AttachmentVideoEdits,
    val tool: VideoEditorTool,
    val markupTools: MarkupTools,
    val initialEdits: AttachmentVideoEdits,
) {
    /**
     * Uses the stored trim, passed through coercedIn with the duration; with no trim, spans the
     * whole clip from 0 to the duration. A negative duration is clamped, so -5 gives 0..0.
     */
    val trimRange: VideoTrimRange
        get() = edits.trim?.coercedIn(info.durationMs) ?: VideoTrimRange(0, info.durationMs.coerceAtLeast(0))

    /** The edits differ from those the editor opened with, so leaving asks first. */
    val hasEdits: Boolean get() = edits != initialEdits
}
