/*
 * Fills the top bar's action row for a note. Writable notes get a save-status indicator, and then
 * the note menu is added. It reads flags from the edit state and wires menu callbacks either to
 * the caller's lambdas or to TeamChatNoteEditSinkAction and TeamChatRestoreRequiredAction1
 * objects. Those objects are remembered, so they are rebuilt only when their keys change.
 */
package io.element.android.features.teamchatnotes.impl.edit

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlocks
import kotlinx.coroutines.CoroutineScope

@Composable
fun RowScope.NoteMenuRowContent(
    state: TeamChatNoteEditState,
    editable: Boolean,
    context: Context,
    scope: CoroutineScope,
    title: String,
    onDelete: () -> Unit,
    onCopy: () -> Unit,
    onMove: () -> Unit,
    snackbarHostState: SnackbarHostState,
    hasAutoFocused: MutableState<Boolean>,
) {
    val readOnly = state.isReadOnly
    if (!readOnly) {
        // The status shows saving progress only when the note is editable. It appears for every
        // note that is not read-only.
        TeamChatNoteEditing.SaveStatus(
            state = state,
            showSaving = editable,
            modifier = Modifier.padding(end = 4.dp),
        )
    }
    // The menu is skipped when the note is neither stored nor editable, or when it is missing. For
    // example, an unstored, non-editable note that is not read-only shows only the save status.
    if (!(state.isStored || editable) || state.isMissing) return
    val sharedWithNames = state.sharedWithNames; val sharedBy = state.sharedBy; val isStored = state.isStored
    // isLiveRoom is true only for a stored note with no sharedBy whose title is not blank or whose
    // blocks are not blank. For example, a stored own note with an empty title and one typed block
    // gives true. Sink mode 4 sends SaveCopy, mode 3 flips moveDoneToBottom and mode 2 requests
    // delete. onShareNote only sets hasAutoFocused to true, which stops NotePageFocusEffect from
    // auto-focusing later.
    TeamChatNoteEditing.NoteMenu(
        canEdit = editable && state.canCopy,
        isSolo = state.isStored,
        onShareWithChat = remember(context, state, scope, title) { TeamChatRestoreRequiredAction1(context, state, scope, snackbarHostState, title, 10) },
        onShareLinkToChat = remember(state) { TeamChatNoteEditSinkAction(state, 4) },
        isReadOnly = state.isReadOnly,
        isLiveRoom = if (sharedBy != null || !isStored) false
            else if (state.title.isNotBlank()) true else !with(TeamChatNoteBlocks) { state.blocks.isBlank() },
        isCopyShared = sharedWithNames.isNotEmpty(),
        isShortText = state.canSaveCopy,
        isShortTitle = sharedBy == null && sharedWithNames.isNotEmpty(),
        canEditTitle = state.hasChecklist,
        canEditBody = state.moveDoneToBottom,
        onCopyToClipboard = onDelete,
        onShareNote = remember { { hasAutoFocused.value = true } },
        onSendAsMessage = remember(state) { TeamChatNoteEditSinkAction(state, 3) },
        onConvertToTodo = onCopy,
        onConvertToTodoReversed = onMove,
        onDelete = remember(state) { TeamChatNoteEditSinkAction(state, 2) },
    )
}
