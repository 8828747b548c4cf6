package io.element.android.features.teamchatnotes.impl.edit

/** Who last edited a shared note: this account, or another person by name. */
sealed interface TeamChatNoteEditedBy {
    data object Me : TeamChatNoteEditedBy
    data class Person(val name: String) : TeamChatNoteEditedBy
}
