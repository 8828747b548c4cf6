package io.element.android.features.teamchatnotes.impl

import kotlinx.serialization.Serializable

/**
 * Both lists default to empty, so stored data missing either field still decodes.
 */
@Serializable
data class TeamChatNotesData(
    val notes: List<TeamChatNote> = emptyList(),
    val tombstones: List<TeamChatSharedNoteTombstone> = emptyList(),
) {
    /**
     * Drops the note. A note shared with the user leaves a tombstone marked as removed by the
     * user, stamped with the sharer's last event, so a redelivery of that event does not bring it
     * back.
     */
    fun removeByMe(noteId: String): TeamChatNotesData {
        val note = notes.firstOrNull { it.id == noteId } ?: return this
        val sharedBy = note.sharedBy ?: return copy(notes = notes - note)
        val tombstone = TeamChatSharedNoteTombstone(localId = noteId, ts = sharedBy.lastEventTs, removedByMe = true)
        return copy(notes = notes - note, tombstones = tombstones.filter { it.localId != noteId } + tombstone)
    }
}
