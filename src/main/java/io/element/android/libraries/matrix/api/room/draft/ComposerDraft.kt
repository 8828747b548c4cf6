package io.element.android.libraries.matrix.api.room.draft

/** Text left in a room's message field: its plain form, its HTML form when the editor is rich, and what it will be sent as. */
data class ComposerDraft(
    val plainText: String,
    val htmlText: String?,
    val draftType: ComposerDraftType,
)
