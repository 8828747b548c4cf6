/*
 * Bundles the brush, the text settings, the undo and redo stacks of markup snapshots, and any open
 * text-editing session, which is null when none is active.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

data class MarkupTools(
    val brush: DrawBrush,
    val textSettings: TextSettings,
    val undoStack: ImmutableList<EditorMarkup>,
    val redoStack: ImmutableList<EditorMarkup> = persistentListOf(),
    val textEditing: TextEditingSession? = null,
) {
    val canUndo: Boolean get() = undoStack.isNotEmpty()
    val canRedo: Boolean get() = redoStack.isNotEmpty()
}
