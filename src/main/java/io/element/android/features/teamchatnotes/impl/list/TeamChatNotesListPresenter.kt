/*
 * Builds the notes list screen state for one session from a file-backed notes store, splitting the
 * user's own notes from notes shared with them and filtering both by a search query. The store's
 * cache is collected as a flow, while two effects run alongside: one saves newly decryptable
 * shared notes, and one picks up deletions offered for undo elsewhere. Each note becomes a list
 * item in toItem, which resolves display names through the nickname map. Delete, undo and forget
 * events share one pending-note state, so undo only works until the next delete, undo or forget.
 */
package io.element.android.features.teamchatnotes.impl.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import io.element.android.features.teamchatnotes.impl.FileTeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditedBy
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteSharer
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSharing
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.dateformatter.api.DateFormatterMode
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlocks
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.TeamChatNicknames

import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class TeamChatNotesListPresenter(
    private val store: TeamChatNotesStore,
    private val sessionId: String,
    private val dateFormatter: DefaultDateFormatter,
    private val shares: TeamChatNoteSharing,
    private val nicknames: TeamChatNicknames,
    private val undoOffers: TeamChatNoteUndoOffers,
) : Presenter<TeamChatNotesListState> {
    /** Metro's factory: the graph passes the notes store, the session id, the date formatter, the sharing, the nicknames and the undo offers. */
    class MetroFactory(
        private val store: Provider<out TeamChatNotesStore>,
        private val sessionId: Provider<out UserId>,
        private val dateFormatter: Provider<out DefaultDateFormatter>,
        private val shares: Provider<out TeamChatNoteSharing>,
        private val nicknames: Provider<out TeamChatNicknames>,
        private val undoOffers: Provider<out TeamChatNoteUndoOffers>,
    ) : Factory<TeamChatNotesListPresenter> {
        /**
         * The session provider yields a UserId, and only its string value is kept; every store
         * call wraps it back into a UserId.
         */
        override fun invoke(): TeamChatNotesListPresenter =
            TeamChatNotesListPresenter(store(), sessionId().value, dateFormatter(), shares(), nicknames(), undoOffers())
    }

    @Composable
    override fun present(): TeamChatNotesListState {
        val query = remember { mutableStateOf("") }
        // Despite its name, this holds the whole deleted note, so undo can save it back; the state
        // exposes only its id.
        val deletedNoteId = remember { mutableStateOf<TeamChatNote?>(null) }
        val deleteFailed = remember { mutableStateOf(false) }

        val noteList by remember {
            // The store must be a FileTeamChatNotesStore here, or the cast throws; load runs once,
            // on first composition.
            val fileStore = store as FileTeamChatNotesStore
            fileStore.load(UserId(sessionId))
            // A session with no cache entry yields an empty list, and distinctUntilChanged drops
            // repeated emissions of an equal list.
            fileStore.cache.map { it[UserId(sessionId)]?.notes.orEmpty() }.distinctUntilChanged()
        }.collectAsState(initial = listOf())

        LaunchedEffect(Unit) {
            // A shared note is saved only when no note with its id exists yet, so a stored copy is
            // never overwritten; save failures are ignored.
            shares.decryptableNotes.collect { msg ->
                if (store.get(UserId(sessionId), msg.content.id) == null) {
                    runCatching { store.save(UserId(sessionId), msg.content) }
                }
            }
        }

        LaunchedEffect(Unit) {
            // A deletion offered from elsewhere replaces any pending undo and clears an earlier
            // failure flag.
            undoOffers.deletedNote.collect { note ->
                deleteFailed.value = false
                deletedNoteId.value = note
            }
        }

        val nicknameMap by nicknames.nicknames.collectAsState()

        val allNotes = remember(noteList, query.value, nicknameMap) {
            // Own notes are the ones not shared with me; the list is rebuilt only when the notes,
            // query or nicknames change.
            noteList.filter { !it.isSharedWithMe && it.matches(query.value) }.map { note -> toItem(note = note, nicknames = nicknameMap) }.toImmutableList()
        }
        // Notes shared with me match on their content or on the sharer's name.
        val sharedNotes = remember(noteList, query.value, nicknameMap) {
            // Each item is built before filtering so the sharer name, already resolved through
            // nicknames, can be searched with the trimmed query.
            noteList.filter { it.isSharedWithMe }.map { note -> note to toItem(note = note, nicknames = nicknameMap) }
                .filter { (note, item) ->
                    note.matches(query.value) ||
                        (item.sharedBy?.name?.contains(query.value.trim(), ignoreCase = true) == true)
                }
                .map { (_, item) -> item }
                .toImmutableList()
        }
        return TeamChatNotesListState(
            query = query.value,
            hasNotes = noteList.isNotEmpty(),
            notes = allNotes,
            deletedNoteId = deletedNoteId.value?.id,
            deleteFailed = deleteFailed.value,
            eventSink = { event ->
                when (event) {
                    is TeamChatNotesListEvent.Delete -> {
                        // The note is read before deleting it so the undo copy exists; an unknown
                        // id leaves null, and undo then does nothing.
                        deletedNoteId.value = store.get(UserId(sessionId), event.noteId)
                        store.delete(UserId(sessionId), event.noteId)
                    }
                    TeamChatNotesListEvent.UndoDelete -> {
                        val note = deletedNoteId.value
                        if (note != null) {
                            deleteFailed.value = false
                            // The pending note is cleared whether or not the save succeeds, so a
                            // second undo cannot save it twice.
                            runCatching { store.save(UserId(sessionId), note) }.onFailure { deleteFailed.value = true }
                            deletedNoteId.value = null
                        }
                    }
                    // Drops the pending note without restoring it.
                    TeamChatNotesListEvent.ForgetDeleted -> {
                        deleteFailed.value = false
                        deletedNoteId.value = null
                    }
                    is TeamChatNotesListEvent.UpdateQuery -> {
                        query.value = event.query
                    }
                }
            },
            sharedNotes = sharedNotes,
            hasSharedNotes = noteList.any { it.isSharedWithMe },
        )
    }

    private fun toItem(note: TeamChatNote, nicknames: Map<UserId, String>): TeamChatNoteItem {
        val firstLine = note.title.trim().ifEmpty { null }
        // Bold markers are replaced by their captured text and whitespace runs collapse to one
        // space; a 130-character body becomes its first 120 characters, trailing spaces trimmed,
        // plus "…".
        val preview = note.body.replace(TeamChatNoteBlocks.boldRegex, "$1").trim().replace(Regex("\\s+"), " ").let { if (it.length > 120) it.take(120).trimEnd() + "…" else it }
        val (checked, total) = with(TeamChatNoteBlocks) { note.blocks.checklistProgress() }
        // The label is the first non-blank heading block with bold removed, and it is dropped when
        // it equals the trimmed title.
        val sectionLabel = note.blocks.firstOrNull { it.type == "h" && it.text.isNotBlank() }
            ?.let { TeamChatNoteBlocks.boldRegex.replace(it.text, "$1").trim() }
            ?.takeIf { it != note.title.trim() }
        val sharedBy = note.sharedBy
        // Without a recorded last editor, the sharer counts as the editor.
        val editor = note.lastEditedBy ?: sharedBy?.userId
        val editedBy: TeamChatNoteEditedBy? = when {
            // Notes neither shared with me nor shared with anyone show no editor.
            sharedBy == null && note.sharedWith.isEmpty() -> null
            // An unknown editor counts as me; otherwise, a note shared by @a with no last editor
            // shows @a, named from the sharer's or a recipient's display name.
            editor == null || editor == sessionId -> TeamChatNoteEditedBy.Me
            else -> TeamChatNoteEditedBy.Person(
                TeamChatNoteEditing.nameOf(
                    editor,
                    sharedBy?.takeIf { it.userId == editor }?.displayName
                        ?: note.sharedWith.find { it.userId == editor }?.displayName,
                    nicknames,
                )
            )
        }
        // sharedWith joins recipient names with ", " and is null when the note has no recipients.
        return TeamChatNoteItem(
            id = note.id,
            title = firstLine,
            preview = preview,
            date = dateFormatter.format(timestamp = note.updatedAt, mode = DateFormatterMode.TimeOrDate, useRelative = true),
            sharedBy = note.sharedBy?.let { TeamChatNoteSharer(it.userId, TeamChatNoteEditing.nameOf(it.userId, it.displayName, nicknames), it.avatarUrl) },
            sharedWith = note.sharedWith.takeIf { it.isNotEmpty() }
                ?.joinToString(", ") { TeamChatNoteEditing.nameOf(it.userId, it.displayName, nicknames) },
            doneCount = checked,
            taskCount = total,
            heading = sectionLabel,
            editedBy = editedBy,
            updatedAt = note.updatedAt,
        )
    }
}
