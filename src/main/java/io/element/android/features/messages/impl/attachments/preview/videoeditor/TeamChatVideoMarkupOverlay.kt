/*
 * Groups drawn strokes and text items as plain lists, the markup to lay over a video.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor

import io.element.android.features.messages.impl.attachments.preview.imageeditor.DrawStroke
import io.element.android.features.messages.impl.attachments.preview.imageeditor.EditorText

internal data class TeamChatVideoMarkupOverlay(
    val strokes: List<DrawStroke>,
    val texts: List<EditorText>,
)
