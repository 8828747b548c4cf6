/*
 * Records the edits applied to a video: an optional trim, a mute flag, drawn strokes and text
 * items, and reports whether any of them is set.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor

import io.element.android.features.messages.impl.attachments.preview.imageeditor.DrawStroke
import io.element.android.features.messages.impl.attachments.preview.imageeditor.EditorText
import kotlinx.collections.immutable.ImmutableList

data class AttachmentVideoEdits(
    val trim: VideoTrimRange?,
    val isMuted: Boolean,
    val strokes: ImmutableList<DrawStroke>,
    val texts: ImmutableList<EditorText>,
) {
    /**
     * True once any single edit is present. A trim counts even if it spans the whole clip, since
     * only whether it is null is checked.
     */
    val hasChanges: Boolean
        get() = trim != null || isMuted || strokes.isNotEmpty() || texts.isNotEmpty()
}
