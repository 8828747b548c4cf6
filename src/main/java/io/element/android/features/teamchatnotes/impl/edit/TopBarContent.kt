/*
 * Builds the note editor's top app bar with a page title, a back button and an actions row. The
 * back button sends Leave through TeamChatNoteEditSinkAction mode 1. The row first draws the
 * caller's editorActions and then NoteMenuRowContent, passing every remaining parameter through
 * unchanged. containerColor is used for both the resting and the scrolled colour, so the bar keeps
 * one colour when content scrolls beneath it.
 */
package io.element.android.features.teamchatnotes.impl.edit

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import kotlinx.coroutines.CoroutineScope

/**
 * The opt-in is needed because Material 3 marks TopAppBarDefaults.topAppBarColors as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TopBarContent(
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
    containerColor: Color,
    editorActions: @Composable RowScope.() -> Unit,
) {
    TopAppBar(title = { TeamChatNotePageTitle() }, navigationIcon = { BackButton(onClick = TeamChatNoteEditSinkAction(state, 1)) }, actions = { editorActions(); NoteMenuRowContent(state = state, editable = editable, context = context, scope = scope, title = title, onDelete = onDelete, onCopy = onCopy, onMove = onMove, snackbarHostState = snackbarHostState, hasAutoFocused = hasAutoFocused) }, colors = TopAppBarDefaults.topAppBarColors(containerColor = containerColor, scrolledContainerColor = containerColor))
}
