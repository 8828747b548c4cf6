/*
 * Holds one note as a serializable immutable value and derives its block content, sharing status,
 * blankness and search matching from its fields. Edits go through withBlocks, which keeps body and
 * doc in step so blocks, isBlank and matches read the same content.
 */
package io.element.android.features.teamchatnotes.impl

import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlocks
import io.element.android.libraries.matrix.api.core.TeamChatNoteDoc
import kotlinx.serialization.Serializable

@Serializable
data class TeamChatNote(
    val id: String,
    val title: String,
    val body: String,
    val createdAt: Long,
    val updatedAt: Long,
    val sharedBy: TeamChatNoteSharedBy? = null,
    val sharedWith: List<TeamChatNoteRecipient> = emptyList(),
    val doc: TeamChatNoteDoc? = null,
    val textSize: String? = null,
    val moveDoneToBottom: Boolean = true,
    val version: Long = 0,
    val titleTs: Long = 0,
    val lastEditedBy: String? = null,
    val syncPending: Boolean = false,
    /** When the editor last saved this note (the editor's save step stamps it). */
    val lastSavedAt: Long = 0,
) {
    /** Structured blocks, falling back to parsing the plain-text body. */
    val blocks: List<TeamChatNoteBlock>
        get() = doc?.blocks ?: TeamChatNoteBlocks.fromPlainText(body)

    /**
     * Regenerates body as the blocks' plain text so body searches and the fallback parse agree
     * with the new doc; other fields are copied unchanged.
     */
    fun withBlocks(blocks: List<TeamChatNoteBlock>): TeamChatNote =
        copy(body = with(TeamChatNoteBlocks) { blocks.plainText() }, doc = TeamChatNoteDoc(blocks = blocks))

    val isSharedWithMe: Boolean get() = sharedBy != null
    /**
     * Only the exact string "edit" grants editing; a null sharedBy gives false.
     */
    val canEditShared: Boolean get() = sharedBy?.permission == "edit"

    fun isBlank(): Boolean = title.isBlank() && with(TeamChatNoteBlocks) { blocks.isBlank() }

    /**
     * A blank or whitespace-only query matches every note; otherwise title, body, then each
     * block's text with bold markers stripped are checked case-insensitively.
     */
    fun matches(query: String): Boolean {
        val q = query.trim()
        if (q.isEmpty()) return true
        if (title.contains(q, true)) return true
        if (body.contains(q, true)) return true
        // Compare against block text with bold markers removed
        return blocks.any { block -> TeamChatNoteBlocks.boldRegex.replace(block.text, "$1").contains(q, true) }
    }

    /**
     * Prints only id, shared flag and recipient count, leaving title and body out of logs.
     */
    override fun toString(): String =
        "TeamChatNote(id=$id, shared=${sharedBy != null}, recipients=${sharedWith.size})"
}
