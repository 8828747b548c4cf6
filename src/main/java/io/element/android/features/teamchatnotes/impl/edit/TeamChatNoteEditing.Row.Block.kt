package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock

/** [doneGroup] is set when the block sits in "Done". */
data class Block(val block: TeamChatNoteBlock, val doneGroup: String?) : Row
