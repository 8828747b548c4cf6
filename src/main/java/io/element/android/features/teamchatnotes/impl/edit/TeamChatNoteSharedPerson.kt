package io.element.android.features.teamchatnotes.impl.edit

/** A room you shared the note into. */
data class TeamChatNoteSharedPerson(
    val roomId: String,
    val name: String,
    /** Whether they can edit it. */
    val canEdit: Boolean,
)
