package io.element.android.features.teamchatnotes.impl.edit

/** Who shared the note that's being opened. */
data class TeamChatNoteSharer(
    val userId: String,
    val name: String,
    val avatarUrl: String?,
)
