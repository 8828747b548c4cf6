package io.element.android.features.messages.impl.attachments.preview.imageeditor

import kotlinx.collections.immutable.ImmutableList

data class MarkupTools(
    val brush: DrawBrush,
    val textSettings: TextSettings,
    val undoStack: ImmutableList<EditorMarkup>,
    val redoStack: ImmutableList<EditorMarkup>,
    val textEditing: TextEditingSession?,
) {
    /**
     * Each stack entry is a whole markup snapshot, so one undo restores strokes and texts
     * together.
     */
    val canUndo: Boolean get() = undoStack.isNotEmpty()
    val canRedo: Boolean get() = redoStack.isNotEmpty()
}
