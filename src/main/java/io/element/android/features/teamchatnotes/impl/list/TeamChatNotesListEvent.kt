package io.element.android.features.teamchatnotes.impl.list

/**
 * Sealed, so a `when` expression over these events must cover all four cases.
 */
sealed interface TeamChatNotesListEvent {
    data class UpdateQuery(val query: String) : TeamChatNotesListEvent
    data class Delete(val noteId: String) : TeamChatNotesListEvent

    /** Restore the note deleted most recently. */
    data object UndoDelete : TeamChatNotesListEvent

    /** The undo window elapsed; the delete is now final. */
    data object ForgetDeleted : TeamChatNotesListEvent
}
