package io.element.android.libraries.matrix.api.room.draft

/** What a composer draft will be sent as. */
sealed interface ComposerDraftType {
    /** A new message of its own, not a reply or an edit. */
    data object NewMessage : ComposerDraftType
}
