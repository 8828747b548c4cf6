package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock

/** A block change, and where the cursor should go after it, if anywhere. */
data class Change(
    val blocks: List<TeamChatNoteBlock>,
    val focus: Focus?,
)
