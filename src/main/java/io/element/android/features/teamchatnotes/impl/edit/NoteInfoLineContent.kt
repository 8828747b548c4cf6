/*
 * Draws the note's info line by handing the edit state straight to
 * TeamChatNoteEditing.NoteInfoLine.
 */
package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing.NoteInfoLine
import androidx.compose.runtime.Composable

@Composable
private fun NoteInfoLineContent(state: TeamChatNoteEditState) {
    NoteInfoLine(state = state)
}
