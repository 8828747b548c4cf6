package io.element.android.libraries.matrix.api.core

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One line of a note: a paragraph ("p"), a heading ("h"), a bold line ("b") or a checklist item ("c").
 */
@Serializable
data class TeamChatNoteBlock(
    val id: String,
    val type: String = "p",
    val text: String = "",
    val checked: Boolean = false,
    val ts: Long = 0L,
    @SerialName("checked_ts") val checkedTs: Long = 0L,
) {
    val isChecklist: Boolean get() = type == "c"

    companion object {
        /** A fresh id that [TeamChatNoteBlocks.isValidId] accepts. */
        fun newId(): String = "b" + UUID.randomUUID().toString().replace("-", "").take(12)
    }
}
