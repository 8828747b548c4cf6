package io.element.android.features.teamchatnotes.impl

class FileTeamChatNotesStoreLambda0(
    private val note: TeamChatNote,
    private val kind: Int,
) : (TeamChatNotesData) -> TeamChatNotesData {
    /**
     * Kind 0 upserts, 1 removes by the user, 2 adds only if new, and any other value copies
     * matching notes.
     */
    override fun invoke(data: TeamChatNotesData): TeamChatNotesData =
        when (kind) {
            // Puts the note in place of the one with the same id.
            0 -> TeamChatNotesData(
                notes = data.notes.filter { it.id != note.id } + note,
                tombstones = data.tombstones,
            )
            1 -> data.removeByMe(note.id)
            // Adds the note unless it is already there or has a tombstone that the user did not remove.
            2 -> {
                val tombstone = data.tombstones.firstOrNull { it.localId == note.id }
                // A tombstone that the user set is cleared when the note is added again.
                if (tombstone == null || tombstone.removedByMe) {
                    if (data.notes.any { it.id == note.id }) {
                        data
                    } else {
                        TeamChatNotesData(
                            notes = data.notes + note,
                            tombstones = data.tombstones.filter { it.localId != note.id },
                        )
                    }
                } else {
                    data
                }
            }
            // Copies the stored note that matches this one in id, version and blocks.
            else -> TeamChatNotesData(
                notes = data.notes.map { current ->
                    if (current.id == note.id && current.version == note.version && current.blocks == note.blocks) {
                        // The copy equals the current note, so the update sees no change and
                        // nothing is written.
                        current.copy()
                    } else {
                        current
                    }
                },
                tombstones = data.tombstones,
            )
        }
}
