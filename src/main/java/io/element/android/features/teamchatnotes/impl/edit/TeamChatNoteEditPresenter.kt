/*
 * Builds the edit state for one team chat note inside Compose. present() reads the note once from
 * the store, keeps the editable title and blocks in remembered holders, and recomposes from the
 * store's cache flow. A newer stored copy is merged into local edits while no save runs. Each edit
 * restarts two delayed effects: a save after AUTO_SAVE_DELAY, and a save plus sync after
 * SYNC_DELAY. Leaving composition flushes once more in the session scope. Saves are serialized by
 * a Mutex and measured against the savedTitle/savedBlocks baseline. The returned state carries an
 * EditEventHandler that writes into the same holders.
 */
package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import io.element.android.features.teamchatnotes.impl.FileTeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteMerge
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSharing
import io.element.android.features.teamchatnotes.impl.shared.fitsInOneMessage
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.dateformatter.api.DateFormatterMode
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlocks
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.TeamChatContentRestriction
import io.element.android.libraries.teamchat.TeamChatNicknames
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import java.util.UUID
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.Provider

/**
 * Presenter for editing a team chat note.
 *
 * Edits are saved locally after a short delay and the note is then synced.
 */
@Inject
class TeamChatNoteEditPresenter(
    val noteId: String?,
    val store: TeamChatNotesStore,
    val sessionId: SessionId,
    val dateFormatter: DefaultDateFormatter,
    val shares: TeamChatNoteSharing,
    val nicknames: TeamChatNicknames,
    val contentRestriction: TeamChatContentRestriction,
    val dispatchers: CoroutineDispatchers,
    val sessionCoroutineScope: CoroutineScope,
) : Presenter<TeamChatNoteEditState> {
    /** Makes the editor of one note (a new one when the id is null). */
    fun interface Factory {
        /**
         * A null id opens a new note, and present() then generates a random UUID for it.
         */
        fun create(noteId: String?): TeamChatNoteEditPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(noteId: String?): TeamChatNoteEditPresenter = delegateFactory.invoke(noteId)
        }
    }

    /** Metro's factory: the graph passes the notes store, the session id, the date formatter, the sharing, the nicknames, the content restriction, the dispatchers and the session's scope. */
    class MetroFactory(
        private val store: Provider<out TeamChatNotesStore>,
        private val sessionId: Provider<out SessionId>,
        private val dateFormatter: Provider<out DefaultDateFormatter>,
        private val shares: Provider<out TeamChatNoteSharing>,
        private val nicknames: Provider<out TeamChatNicknames>,
        private val contentRestriction: Provider<out TeamChatContentRestriction>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
        private val sessionCoroutineScope: Provider<out CoroutineScope>,
    ) {
        /**
         * Each Provider is invoked once per call, so every editor gets its own construction with
         * the graph's current instances.
         */
        fun invoke(noteId: String?): TeamChatNoteEditPresenter = TeamChatNoteEditPresenter(
            noteId,
            store(),
            sessionId(),
            dateFormatter(),
            shares(),
            nicknames(),
            contentRestriction(),
            dispatchers(),
            sessionCoroutineScope(),
        )
    }


    // Source of timestamps for new notes and saves.
    /**
     * Wall-clock source. Default [System.currentTimeMillis] — millisecond granularity.
     */
    internal val clock: () -> Long = { System.currentTimeMillis() }

    /**
     * Everything remembered below is created once for the lifetime of this composition. The store
     * is read directly only on the first composition, and later changes arrive through notesFlow.
     */
    @Composable
    override fun present(): TeamChatNoteEditState {
        val noteIdValue = noteId
        val initialNote = remember {
            noteIdValue?.let { store.get(sessionId, it) }
        }
        // The id is taken from the stored note, else the requested id, else a new UUID. This keeps
        // one id for a new note across recompositions and saves.
        val stableNoteId = remember { initialNote?.id ?: noteIdValue ?: UUID.randomUUID().toString() }
        // A new note's creation time is fixed at first composition and reused by every save.
        val createdAt = remember { initialNote?.createdAt ?: clock.invoke() }
        val initialBlocks = remember {
            initialNote?.blocks.orEmpty().ifEmpty { listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId())) }
        }
        // The holders are kept by name too: the event handler writes through them.
        val titleState = remember { mutableStateOf(initialNote?.title ?: "") }
        var title by titleState
        val blocksState = remember { mutableStateOf(initialBlocks) }
        var blocks by blocksState
        // Per-field title timestamp, compared with the stored copy's titleTs when merging a newer copy in.
        val titleTsState = remember { mutableStateOf(initialNote?.titleTs ?: 0L) }
        val titleTs by titleTsState
        val savedTitle = remember { mutableStateOf(initialNote?.title ?: "") }
        val savedBlocks = remember { mutableStateOf<List<TeamChatNoteBlock>>(initialBlocks) }
        val savedNote = remember { mutableStateOf(initialNote) }
        // The note stores a raw text-size value. A missing or unknown value falls back to Normal.
        val textSizeState = remember { mutableStateOf(TeamChatNoteTextSize.entries.firstOrNull { it.value == initialNote?.textSize } ?: TeamChatNoteTextSize.Normal) }
        val textSize by textSizeState
        val moveDoneToBottomState = remember { mutableStateOf(initialNote?.moveDoneToBottom ?: true) }
        val moveDoneToBottom by moveDoneToBottomState
        // The handler's save stamps these with the time of its last write.
        val savedAt = remember { mutableStateOf(initialNote?.updatedAt ?: 0L) }
        val lastSeen = remember { mutableStateOf(0L) }
        // True once this note exists on disk.
        val persisted = remember { mutableStateOf(initialNote != null) }
        // Drives the "edited" label below. Null, for a note never written or deleted as blank,
        // hides it.
        val persistedUpdatedAt = remember { mutableStateOf(initialNote?.updatedAt) }
        val saveFailed = remember { mutableStateOf(false) }
        val deletedNote = remember { mutableStateOf<TeamChatNote?>(null) }
        val syncPending = remember { mutableStateOf(false) }
        val showDeleteConfirmation = remember { mutableStateOf(false) }
        val copySaved = remember { mutableStateOf(false) }
        val tooLongToShare = remember { mutableStateOf(false) }
        // True once leaving has saved the note or the note is deleted; the flow then closes the editor.
        val isDone = remember { mutableStateOf(false) }
        // A single lock shared by the delayed saves, the dispose flush and the handler's
        // broadcast, toggle and delete work.
        val saveMutex = remember { Mutex() }
        // True while a save is in flight; a stored copy is not merged back in meanwhile.
        val saving = remember { mutableStateOf(false) }

        // The cast exposes load and cache. The flow emits this session's notes list and skips
        // emissions where the list is equal to the previous one.
        val notesFlow = remember {
            (store as FileTeamChatNotesStore).load(sessionId)
            (store as FileTeamChatNotesStore).cache
                .map { it[sessionId]?.notes }
                .distinctUntilChanged()
        }
        // Null until the store has loaded; meanwhile the note read at composition is used.
        val storeNotes by notesFlow.collectAsState(initial = null)
        // Before the store has loaded, the note read at composition stands in. After loading, an
        // id missing from the list yields null, which later sets noteMissing.
        val liveNote = storeNotes?.firstOrNull { it.id == stableNoteId } ?: if (storeNotes == null) initialNote else null
        val effectiveSharedBy = liveNote?.sharedBy ?: initialNote?.sharedBy
        // Sharing state prefers the live copy and falls back to the initial read. A note without
        // canEditShared is not editable when shared.
        val effectiveCanEditShared = liveNote?.canEditShared ?: initialNote?.canEditShared ?: false
        val editingShared = effectiveSharedBy != null
        // A note shared with us is read-only unless the sharer allowed editing.
        val canEdit = !editingShared || effectiveCanEditShared

        // Adopt a newer stored copy of the note. With local unsaved edits that we may keep, blocks are
        // merged three-way and the title follows its timestamp; otherwise the stored copy wins and only
        // newer local check marks are kept.
        if (!saving.value && liveNote != null &&
            (liveNote.title != savedNote.value?.title || liveNote.blocks != savedNote.value?.blocks)
        ) {
            val remoteBlocks = liveNote.blocks.ifEmpty {
                // An empty stored block list is replaced by the baseline only when the baseline is
                // blank. Otherwise remoteBlocks stays empty and the placeholder fallbacks below
                // apply.
                savedBlocks.value.takeIf { with(TeamChatNoteBlocks) { it.isBlank() } } ?: liveNote.blocks
            }
            val remoteTitle = liveNote.title
            // Local edits are measured against the last adopted or saved baseline, not against the
            // live copy.
            val hasLocalEdits = !(title == savedTitle.value && blocks == savedBlocks.value)
            if (hasLocalEdits && canEdit) {
                // Three-way merge with savedBlocks as the base, the editor's blocks as local and
                // the stored copy as remote.
                blocks = TeamChatNoteMerge.merge3(savedBlocks.value, blocks, remoteBlocks)
                    .ifEmpty { listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId())) }
                val baseTitle = savedTitle.value
                val localTitle = title
                // The remote title wins if the local title equals the base, or if the remote title
                // changed and the local titleTs is not newer. Example: base "A", local "B" at
                // titleTs 100, remote "C" at 200 gives "C". With the remote at 50, "B" is kept.
                title = if (localTitle == baseTitle || remoteTitle != baseTitle && titleTs <= liveNote.titleTs) {
                    remoteTitle
                } else {
                    localTitle
                }
            } else {
                val localById = blocks.associateBy { it.id }
                val merged = if (hasLocalEdits) {
                    remoteBlocks.map { remote ->
                        val local = localById[remote.id]
                        // A local check mark wins only with a strictly later checkedTs. Example:
                        // local 1001 against remote 1000 keeps the local state, and equal stamps
                        // take the remote.
                        if (local != null && local.checkedTs > remote.checkedTs) {
                            remote.copy(checked = local.checked, checkedTs = local.checkedTs)
                        } else {
                            remote
                        }
                    }
                } else {
                    remoteBlocks
                }
                blocks = merged.ifEmpty { listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId())) }
                title = remoteTitle
            }
            // Resetting the baseline makes later edit detection and merges measure against this
            // copy.
            savedTitle.value = remoteTitle
            savedBlocks.value = if (remoteBlocks.isEmpty()) {
                // With an empty stored list, the baseline becomes the current blocks if they are
                // blank, else a fresh placeholder block.
                blocks.takeIf { with(TeamChatNoteBlocks) { it.isBlank() } } ?: listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId()))
            } else {
                remoteBlocks
            }
            persistedUpdatedAt.value = liveNote.updatedAt
            // Recording the adopted copy stops this branch from running again until the stored
            // title or blocks differ.
            savedNote.value = liveNote
        }

        val restrictedChats by (contentRestriction as DefaultTeamChatContentRestriction).restrictedChats.collectAsState()
        val nicknameMap by nicknames.nicknames.collectAsState()
        // A shared note is restricted if its sharer entry says so or its room is in the
        // restricted-chats set. An unshared note never is.
        val restricted = effectiveSharedBy != null &&
            (effectiveSharedBy.restricted || effectiveSharedBy.roomId in restrictedChats)

        fun runInSession(block: suspend () -> Unit) {
            // Launches on the main dispatcher in the session's scope, so the work can outlive this
            // composition.
            sessionCoroutineScope.launch(dispatchers.main) { block() }
        }

        suspend fun saveNow(keepBlank: Boolean) {
            // A deleted note is not written back.
            if (deletedNote.value != null || (title == savedTitle.value && blocks == savedBlocks.value)) return
            val now = clock.invoke()
            // Only a change to the title or the content counts as an edit to send to the other members.
            val contentChanged = (
                title != savedTitle.value || TeamChatNoteEditing.contentOf(blocks) != TeamChatNoteEditing.contentOf(savedBlocks.value)
            )
            // The editor values are captured before switching to io so the write uses one snapshot
            // while typing continues. The cap* vars carry results back out of the io block.
            val capTitle = title
            val capBlocks = blocks
            val capTitleTs = titleTs
            val capBaselineBlocks = savedBlocks.value
            val capBaselineNote = savedNote.value
            val capTextSize = textSize
            val capMoveDone = moveDoneToBottom
            var capSaved: TeamChatNote? = null
            var capWasShared = false
            var capAborted = false
            var capSyncPending: Boolean? = null
            // While true, the adopt-newer-copy branch above is skipped, so the store's own
            // emission of this write isn't merged mid-save.
            saving.value = true
            val success = try {
                withContext(dispatchers.io) {
                    // A read-only note aborts but reports success, so saveFailed stays false.
                    if (!canEdit) {
                        capAborted = true
                        return@withContext true
                    }
                    val stored = store.get(sessionId, stableNoteId)
                    // A missing stored note with a non-null baseline means this editor had seen it
                    // stored.
                    if (stored == null && capBaselineNote != null) {
                        // Deleted elsewhere while the editor was open: don't bring it back.
                        capAborted = true
                        return@withContext true
                    }
                    capWasShared = stored != null && (stored.sharedBy != null || stored.sharedWith.isNotEmpty())
                    // Merging happens only if the stored blocks moved away from the captured
                    // baseline, which keeps changes written by others during editing.
                    val mergedBlocks = if (stored != null && stored.blocks != capBaselineBlocks) {
                        TeamChatNoteMerge.merge3(capBaselineBlocks, capBlocks, stored.blocks)
                    } else {
                        capBlocks
                    }
                    // A new note starts from an empty TeamChatNote with the fixed createdAt. An
                    // existing one keeps its other fields, such as sharing, through copy.
                    val note = (stored ?: TeamChatNote(stableNoteId, "", "", createdAt, now))
                        .withBlocks(mergedBlocks)
                        .copy(
                            title = capTitle,
                            updatedAt = now,
                            titleTs = capTitleTs,
                            textSize = capTextSize.value,
                            moveDoneToBottom = capMoveDone,
                            syncPending = capWasShared && (contentChanged || stored?.syncPending == true),
                        )
                    // A blank note is deleted unless keepBlank is set. The Boolean that delete or
                    // save returns becomes success.
                    val written = if (note.isBlank() && !keepBlank) {
                        store.delete(sessionId, stableNoteId)
                    } else {
                        store.save(sessionId, note)
                    }
                    capSaved = note
                    capSyncPending = note.syncPending
                    // A shared note whose content no longer fits in one message can't be sent to the others.
                    tooLongToShare.value = capWasShared && !note.fitsInOneMessage()
                    written
                }
            } finally {
                // Resetting in finally stops a throwing write from leaving saving set, which would
                // block merges for good.
                saving.value = false
            }
            saveFailed.value = !success
            if (!success) return
            // capSyncPending is only set when a write happened, so aborted saves leave syncPending
            // untouched.
            capSyncPending?.let { syncPending.value = it }
            if (capAborted) return
            val saved = capSaved ?: return
            var persistedBlocks = saved.blocks.ifEmpty { listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId())) }
            // A saved note with no blocks keeps the captured blocks as the new baseline, not a
            // placeholder.
            if (saved.blocks.isEmpty()) persistedBlocks = capBlocks
            // Reconciles typing that happened during the save. If the blocks didn't change, the
            // persisted ones are taken. If persisting changed nothing, the newer typing is kept.
            // Otherwise the captured blocks act as the merge base.
            blocks = when {
                blocks == capBlocks -> persistedBlocks
                persistedBlocks == capBlocks -> blocks
                else -> TeamChatNoteMerge.merge3(capBlocks, blocks, persistedBlocks)
                    .ifEmpty { listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId())) }
            }
            savedTitle.value = capTitle
            savedBlocks.value = persistedBlocks
            // A blank note that was deleted drops its baseline note and its edited time.
            savedNote.value = if (saved.isBlank() && !keepBlank) null else saved
            persistedUpdatedAt.value = if (saved.isBlank() && !keepBlank) null else saved.updatedAt
            if (!keepBlank) {
                // Only non-keepBlank saves decide whether the note counts as stored. A blank note
                // that was shared is also unshared.
                persisted.value = !saved.isBlank()
                if (saved.isBlank() && capWasShared) {
                    shares.unshareDeleted(saved)
                }
            }
        }

        // NonCancellable: leaving the editor cancels the caller, which must not abort a save in flight.
        suspend fun save(keepBlank: Boolean) {
            withContext(NonCancellable) {
                // The lock makes saves from the two effects and the dispose flush run one at a
                // time.
                saveMutex.withLock { saveNow(keepBlank) }
            }
        }

        fun sync() {
            val note = store.get(sessionId, stableNoteId)
            // Nothing is sent unless the stored copy is marked pending. A note shared with us
            // sends an edit to its sharer. Otherwise only a note with recipients is broadcast.
            if (note != null && note.syncPending) {
                if (note.isSharedWithMe) {
                    shares.relay.sendEdit(shares.sessionId, stableNoteId)
                    return
                }
                if (note.sharedWith.isNotEmpty()) {
                    shares.relay.broadcastUpdate(shares.sessionId, stableNoteId)
                }
            }
        }

        // Auto-save shortly after the last edit.
        LaunchedEffect(title, blocks) {
            // A read-only note never saves or syncs from these effects.
            if (!canEdit) return@LaunchedEffect
            // Both effects are keyed on title and blocks, so each edit cancels and restarts the
            // delay. Example: typing every 500 ms never reaches the 800 ms save until the typing
            // pauses.
            delay(AUTO_SAVE_DELAY)
            save(false)
        }
        // Send pending edits to the other members once editing has paused for longer.
        LaunchedEffect(title, blocks) {
            if (!canEdit) return@LaunchedEffect
            delay(SYNC_DELAY)
            save(false)
            // The sync reads the stored note, so it runs after the save has written the latest
            // syncPending.
            sync()
        }
        // onDispose would otherwise call the functions from the first composition, whose title and
        // blocks were captured then. These holders always point at the latest ones.
        val latestSave = rememberUpdatedState(::save)
        val latestSync = rememberUpdatedState(::sync)
        // Flush and sync in the session scope when the editor leaves composition.
        DisposableEffect(Unit) {
            onDispose {
                // The flush runs in the session scope because this composition's scope is gone
                // once onDispose runs.
                runInSession {
                    latestSave.value(false)
                    latestSync.value()
                }
            }
        }

        val recipients = liveNote?.sharedWith ?: emptyList()
        val displayNote = liveNote ?: initialNote
        // A blank block list shows as an empty body, not as whatever plainText returns for it.
        val text = with(TeamChatNoteBlocks) { blocks.plainText().takeUnless { blocks.isBlank() } } ?: ""
        // A note shared with us can be deleted once it is live in the store, even if this editor
        // hasn't marked it stored.
        val canDelete = persisted.value || editingShared && liveNote != null
        val isNew = noteIdValue == null
        // A stored, unshared note emptied to a blank title and blank blocks doesn't count as
        // unsaved. A new or shared note does.
        val hasUnsavedChanges = canEdit &&
            (title != savedTitle.value || blocks != savedBlocks.value) &&
            (editingShared || !persisted.value || title.isNotBlank() || !with(TeamChatNoteBlocks) { blocks.isBlank() })
        val lastEdited = persistedUpdatedAt.value?.let { dateFormatter.format(it, DateFormatterMode.Full, true) }
        val sharer = effectiveSharedBy?.let {
            TeamChatNoteSharer(it.userId, TeamChatNoteEditing.nameOf(it.userId, it.displayName, nicknameMap), it.avatarUrl)
        }
        val recipientNames = recipients.map {
            TeamChatNoteEditing.nameOf(it.userId, it.displayName, nicknameMap)
        }.toImmutableList()
        // The note was opened by id but no longer exists in the loaded store.
        val noteMissing = noteIdValue != null && !persisted.value && storeNotes != null && liveNote == null
        val sharedPeople = recipients.map {
            TeamChatNoteSharedPerson(
                it.roomId,
                TeamChatNoteEditing.nameOf(it.userId, it.displayName, nicknameMap),
                it.permission == "edit",
            )
        }.toImmutableList()
        // Unshared notes have no editor label. An unknown last editor falls back to the sharer,
        // and one matching this session shows as Me.
        val editedBy = displayNote?.let { note ->
            val sharedBy = note.sharedBy
            if (sharedBy == null && note.sharedWith.isEmpty()) {
                null
            } else {
                val editor = note.lastEditedBy ?: sharedBy?.userId
                if (editor == null || editor == sessionId.value) {
                    TeamChatNoteEditedBy.Me
                } else {
                    // The editor's display name is looked up in the sharer entry first, then among
                    // the recipients, before nicknames apply.
                    val displayName = sharedBy?.takeIf { it.userId == editor }?.displayName
                        ?: note.sharedWith.firstOrNull { it.userId == editor }?.displayName
                    TeamChatNoteEditedBy.Person(TeamChatNoteEditing.nameOf(editor, displayName, nicknameMap))
                }
            }
        }

        return TeamChatNoteEditState(
            title = title,
            body = text,
            isStored = canDelete,
            isNew = isNew,
            isSaving = saving.value || hasUnsavedChanges,
            editedAt = lastEdited,
            showDeleteConfirmation = showDeleteConfirmation.value,
            saveFailed = saveFailed.value,
            isDone = isDone.value,
            eventSink = EditEventHandler(
                canEdit, this, editingShared, restricted, titleState, titleTsState, blocksState, stableNoteId, saveMutex,
                isDone, savedTitle, savedBlocks, lastSeen, textSizeState, moveDoneToBottomState, saving, createdAt,
                saveFailed, tooLongToShare, savedAt, persisted, showDeleteConfirmation, deletedNote, copySaved,
            ),
            deletedNote = deletedNote.value,
            sharedBy = sharer,
            sharedWithNames = recipientNames,
            canCopy = !restricted,
            canSaveCopy = editingShared && !restricted && liveNote != null,
            isMissing = noteMissing,
            copySaved = copySaved.value,
            noteId = stableNoteId,
            blocks = blocks.toImmutableList(),
            textSize = textSize,
            moveDoneToBottom = moveDoneToBottom,
            canEditShared = effectiveCanEditShared,
            sharedWithPeople = sharedPeople,
            editedBy = editedBy,
            tooLongToShare = tooLongToShare.value,
        )
    }

    companion object {
        /**
         * An 800 ms pause triggers the local save, and a 5 s pause triggers the save plus sync to
         * the other members.
         */
        val AUTO_SAVE_DELAY: Duration = 800.toDuration(DurationUnit.MILLISECONDS)
        val SYNC_DELAY: Duration = 5.toDuration(DurationUnit.SECONDS)
    }
}
