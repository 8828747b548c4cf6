/*
 * Passes its flags and callbacks one to one into TeamChatNoteEditing.NoteMenu under new names. For
 * example, hasContent becomes isLiveRoom, onRevokeSharedLinks becomes onShareWithChat and
 * onSaveCopy becomes onDelete. It keeps no state and makes no decisions, so what the menu does
 * depends only on this mapping and on NoteMenu.
 */
package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.Composable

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
    // Many arguments share the type Boolean or () -> Unit, so swapping two of them still compiles
    // but silently changes what the menu shows or runs.
    TeamChatNoteEditing.NoteMenu(
        canEdit = canCopy,
        isSolo = isStored,
        onShareWithChat = onRevokeSharedLinks,
        onShareLinkToChat = onRequestDelete,
        isReadOnly = isReadOnly,
        isLiveRoom = hasContent,
        isCopyShared = isSharedWithOthers,
        isShortText = canSaveCopy,
        isShortTitle = showSharedWith,
        canEditTitle = hasChecklist,
        canEditBody = moveDoneToBottom,
        onCopyToClipboard = onDelete,
        onShareNote = onSetMoveDoneToBottom,
        onSendAsMessage = onToggleMoveDoneToBottom,
        onConvertToTodo = onCopy,
        onConvertToTodoReversed = onMove,
        onDelete = onSaveCopy,
    )
}
