/*
 * Emits the entries of the note's overflow dropdown inside a column, and each entry is shown or
 * hidden by its own flag. Every entry writes false into the caller's expanded state and then runs
 * its action, so the caller owns both the menu's open state and the actions. Each click handler is
 * remembered with its action as the key, so a new handler lambda is built only when that action
 * changes.
 */
package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import io.element.android.libraries.designsystem.theme.components.DropdownMenuItem

@Composable
private fun ColumnScope.NoteMenuItems(
    canDelete: Boolean,
    onDelete: () -> Unit,
    canCopy: Boolean,
    onCopy: () -> Unit,
    hasContent: Boolean,
    canSave: Boolean,
    onSaveCopy: () -> Unit,
    onRevoke: () -> Unit,
    showMoveDoneToBottom: Boolean,
    onToggleMoveDoneToBottom: () -> Unit,
    showClearSharedWith: Boolean,
    onClearSharedWith: () -> Unit,
    showSharedWith: Boolean,
    onSave: () -> Unit,
    isSharedWithOthers: Boolean,
    onOverwrite: () -> Unit,
    expanded: MutableState<Boolean>,
    moveDoneToBottom: Boolean,
) {
    // Every item closes the menu before running its action.
    if (canDelete) DropdownMenuItem(text = { Text("Delete note") }, onClick = remember(onDelete) { { expanded.value = false; onDelete() } })
    if (canCopy) DropdownMenuItem(text = { Text("Make editable copy") }, onClick = remember(onCopy) { { expanded.value = false; onCopy() } })
    // Shown only when the note has content but canSave is false, which offers a copy instead of a
    // direct save.
    if (hasContent && !canSave) DropdownMenuItem(text = { Text("Save a copy") }, onClick = remember(onSaveCopy) { { expanded.value = false; onSaveCopy() } })
    // Revoke has no guarding flag, so it appears whenever this menu is composed.
    DropdownMenuItem(text = { Text("Revoke shared links") }, onClick = remember(onRevoke) { { expanded.value = false; onRevoke() } })
    if (showMoveDoneToBottom) {
        // With onCheckedChange set to null, the checkbox only mirrors moveDoneToBottom and handles
        // no clicks of its own, so toggling runs through the item's onClick.
        DropdownMenuItem(text = { Text("Move done items to bottom") }, onClick = remember(onToggleMoveDoneToBottom) { { expanded.value = false; onToggleMoveDoneToBottom() } },
            leadingIcon = { Checkbox(checked = moveDoneToBottom, onCheckedChange = null) })
    }
    if (showClearSharedWith) DropdownMenuItem(text = { Text("Clear \"shared with\"") }, onClick = remember(onClearSharedWith) { { expanded.value = false; onClearSharedWith() } })
    if (showSharedWith) DropdownMenuItem(text = { Text("Save a copy") }, onClick = remember(onSave) { { expanded.value = false; onSave() } })
    // The label follows canSave: true shows "Overwrite (without copying)" and false shows "Save a
    // copy". Either way the click runs onOverwrite.
    if (isSharedWithOthers) DropdownMenuItem(text = { Text(if (canSave) "Overwrite (without copying)" else "Save a copy") }, onClick = remember(onOverwrite) { { expanded.value = false; onOverwrite() } })
}
