/*
 * Turns a fixed mode number into a no-argument callback that sends one edit event to the state's
 * eventSink, so callers can pass it anywhere a () -> Unit is expected. Mode 0 sends ConfirmDelete,
 * 1 Leave, 2 RequestDelete, 3 SetMoveDoneToBottom, 4 SaveCopy and 5 DismissDelete. Any other value
 * also sends Leave.
 */
package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent.ConfirmDelete
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent.DismissDelete
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent.Leave
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent.RequestDelete
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent.SaveCopy
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent.SetMoveDoneToBottom

class TeamChatNoteEditSinkAction(
    private val state: TeamChatNoteEditState,
    private val mode: Int,
) : () -> Unit {
        override fun invoke() { when (mode) {
            5 -> state.eventSink(DismissDelete)
            2 -> state.eventSink(RequestDelete)
            0 -> state.eventSink(ConfirmDelete)
            1 -> state.eventSink(Leave)
            // moveDoneToBottom is read at click time, so each press asks for the opposite of the
            // current value. For example, false sends true.
            3 -> state.eventSink(SetMoveDoneToBottom(!state.moveDoneToBottom))
            4 -> state.eventSink(SaveCopy)
            else -> state.eventSink(Leave)
        } }
    }
