package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.Composable

/**
 * Passes every argument unchanged to NoteMenu. It adds no state and no remembering, so lambdas
 * reach NoteMenu exactly as the caller built them.
 */
@Composable private fun NoteMenuUpdate(
    canCopy: Boolean,
    isStored: Boolean,
    onRevokeSharedLinks: () -> Unit,
    onRequestDelete: () -> Unit,
    isReadOnly: Boolean,
    hasContent: Boolean,
    isSharedWithOthers: Boolean,
    canSaveCopy: Boolean,
    showSharedWith: Boolean,
    hasChecklist: Boolean,
    moveDoneToBottom: Boolean,
    onDelete: () -> Unit,
    onSetMoveDoneToBottom: () -> Unit,
    onToggleMoveDoneToBottom: () -> Unit,
    onCopy: () -> Unit,
    onMove: () -> Unit,
    onSaveCopy: () -> Unit,
) {
    NoteMenu(
        canCopy = canCopy,
        isStored = isStored,
        onRevokeSharedLinks = onRevokeSharedLinks,
        onRequestDelete = onRequestDelete,
        isReadOnly = isReadOnly,
        hasContent = hasContent,
        isSharedWithOthers = isSharedWithOthers,
        canSaveCopy = canSaveCopy,
        showSharedWith = showSharedWith,
        hasChecklist = hasChecklist,
        moveDoneToBottom = moveDoneToBottom,
        onDelete = onDelete,
        onSetMoveDoneToBottom = onSetMoveDoneToBottom,
        onToggleMoveDoneToBottom = onToggleMoveDoneToBottom,
        onCopy = onCopy,
        onMove = onMove,
        onSaveCopy = onSaveCopy,
    )
}
