package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.MutableState
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** One serialized save pass of the editor's earlier form: [SaveAction] holds [saveMutex] and runs [presentSaveNow]. */
internal suspend fun presentSave(
    createdAt: Long, canEditText: Boolean, isSharedWithMe: Boolean, isDone: MutableState<Boolean>,
    title: MutableState<String>, savedTitle: MutableState<String>, blocks: MutableState<List<TeamChatNoteBlock>>,
    savedBlocks: MutableState<List<TeamChatNoteBlock>>, titleTs: MutableState<Long>, lastSeen: MutableState<Long>,
    textSize: MutableState<TeamChatNoteTextSize>, moveDoneToBottom: MutableState<Boolean>, writing: MutableState<Boolean>,
    saveFailed: MutableState<Boolean>, tooLongToShare: MutableState<Boolean>, savedAt: MutableState<Long>,
    isStored: MutableState<Boolean>, presenter: TeamChatNoteEditPresenter, id: String, saveMutex: Mutex, leaving: Boolean,
) = SaveAction(
    createdAt, isDone, title, savedTitle, blocks, savedBlocks, titleTs, lastSeen, textSize, moveDoneToBottom, writing,
    saveFailed, tooLongToShare, savedAt, isStored, presenter, id, saveMutex, leaving, canEditText, isSharedWithMe,
)()

/**
 * Folds the editor's title, blocks and settings into the stored notes through [SaveNowSuccessLambda] (the store
 * update it was written for) and moves the saved baseline on. Nothing is written while the text is unchanged
 * or when the note can't be edited here. Leaving closes the editor through [isDone].
 */
internal suspend fun presentSaveNow(
    presenter: TeamChatNoteEditPresenter, canEditText: Boolean, isSharedWithMe: Boolean, isDone: MutableState<Boolean>,
    title: MutableState<String>, savedTitle: MutableState<String>, blocks: MutableState<List<TeamChatNoteBlock>>,
    savedBlocks: MutableState<List<TeamChatNoteBlock>>, titleTs: MutableState<Long>, lastSeen: MutableState<Long>,
    textSize: MutableState<TeamChatNoteTextSize>, moveDoneToBottom: MutableState<Boolean>, writing: MutableState<Boolean>,
    id: String, createdAt: Long, saveFailed: MutableState<Boolean>, tooLongToShare: MutableState<Boolean>,
    savedAt: MutableState<Long>, isStored: MutableState<Boolean>, leaving: Boolean,
) {
    val capTitle = title.value
    val capBlocks = blocks.value
    if (!canEditText || (capTitle == savedTitle.value && capBlocks == savedBlocks.value)) {
        if (leaving) isDone.value = true
        return
    }
    val now = presenter.clock()
    // The note as this editor last saved it: the base of the three-way merge with a changed stored copy.
    val baseline = TeamChatNote(id, savedTitle.value, "", createdAt, savedAt.value).withBlocks(savedBlocks.value).takeIf { isStored.value }
    val tooLong = Ref.ObjectRef<Boolean>().apply { element = false }
    val written = Ref.ObjectRef<TeamChatNote?>()
    // Ticks alone are no text change: a note shared with me then only takes the newer ticks.
    val textChanged = capTitle != savedTitle.value || TeamChatNoteEditing.contentOf(capBlocks) != TeamChatNoteEditing.contentOf(savedBlocks.value)
    writing.value = true
    val success = try {
        withContext(presenter.dispatchers.io) {
            presenter.store.update(
                presenter.sessionId,
                SaveNowSuccessLambda(
                    baseline, savedBlocks.value, capBlocks, isSharedWithMe, textChanged, presenter, capTitle, now, now, tooLong,
                    written, id, createdAt, textSize.value, moveDoneToBottom.value, false, Ref.BooleanRef(), Ref.BooleanRef(),
                ),
            )
        }
    } finally {
        writing.value = false
    }
    saveFailed.value = !success
    if (leaving) isDone.value = success
    val saved = written.element?.takeIf { success } ?: return
    savedTitle.value = capTitle
    savedBlocks.value = capBlocks
    savedAt.value = now
    lastSeen.value = now
    isStored.value = !saved.isBlank()
    tooLongToShare.value = tooLong.element
}

/** Runs [block] in the session's scope on the main dispatcher, so leaving the editor does not cancel it. */
internal fun TeamChatNoteEditPresenter.runInSession(block: suspend () -> Unit) {
    sessionCoroutineScope.launch(dispatchers.main) { block() }
}

/** One save pass of the earlier form's event handler; [force] saves even an unchanged text (leaving). */
internal suspend fun TeamChatNoteEditPresenter.save(
    createdAt: Long, isDone: MutableState<Boolean>, title: MutableState<String>, savedTitle: MutableState<String>,
    blocks: MutableState<List<TeamChatNoteBlock>>, savedBlocks: MutableState<List<TeamChatNoteBlock>>,
    titleTs: MutableState<Long>, lastSeen: MutableState<Long>, textSize: MutableState<TeamChatNoteTextSize>,
    moveDoneToBottom: MutableState<Boolean>, writing: MutableState<Boolean>, saveFailed: MutableState<Boolean>,
    tooLongToShare: MutableState<Boolean>, savedAt: MutableState<Long>, isStored: MutableState<Boolean>, id: String,
    saveMutex: Mutex, canEditText: Boolean, isSharedWithMe: Boolean, force: Boolean,
) = SaveAction(
    createdAt, isDone, title, savedTitle, blocks, savedBlocks, titleTs, lastSeen, textSize, moveDoneToBottom, writing,
    saveFailed, tooLongToShare, savedAt, isStored, this, id, saveMutex, force, canEditText, isSharedWithMe,
)()

/** Sends a checklist tick of a stored shared note to the other members, stamped with the block's tick time. */
internal suspend fun TeamChatNoteEditPresenter.broadcastToggle(
    saveMutex: Mutex, id: String, blocks: List<TeamChatNoteBlock>, checked: Boolean, blockId: String,
): Unit = saveMutex.withLock {
    val stored = withContext(dispatchers.io) { store.get(sessionId, id) } ?: return@withLock
    if (stored.isSharedWithMe || stored.sharedWith.isNotEmpty()) {
        shares.relay.sendToggle(shares.sessionId, id, blockId, checked, blocks.firstOrNull { it.id == blockId }?.checkedTs ?: clock())
    }
}

/** Writes [change] over the stored note and sends it on: to the sharer for a note shared with me, else to everyone it is shared with. */
internal suspend fun TeamChatNoteEditPresenter.broadcastUpdate(saveMutex: Mutex, id: String, change: TeamChatNote.() -> TeamChatNote): Unit = saveMutex.withLock {
    val written = withContext(dispatchers.io) {
        store.get(sessionId, id)?.change()?.takeIf { store.save(sessionId, it) }
    } ?: return@withLock
    when {
        written.isSharedWithMe -> shares.relay.sendEdit(shares.sessionId, id)
        written.sharedWith.isNotEmpty() -> shares.relay.broadcastUpdate(shares.sessionId, id)
    }
}

/**
 * Deletes the note (a note shared with me is only removed from my list), keeps the draft as [deletedNote] for undo
 * and unshares an own shared note, then closes the editor through [isDone]; a failed delete is told through [saveFailed].
 */
internal suspend fun TeamChatNoteEditPresenter.deleteNote(
    saveMutex: Mutex, id: String, createdAt: Long, deletedNote: MutableState<TeamChatNote?>, isStored: MutableState<Boolean>,
    isDone: MutableState<Boolean>, saveFailed: MutableState<Boolean>, savedAt: MutableState<Long>,
    blocks: MutableState<List<TeamChatNoteBlock>>, title: MutableState<String>,
): Unit = saveMutex.withLock {
    val current = withContext(dispatchers.io) { store.get(sessionId, id) }
    val draft = (current ?: TeamChatNote(id, "", "", createdAt, savedAt.value)).withBlocks(blocks.value).copy(title = title.value)
    val removed = !isStored.value || withContext(dispatchers.io) { store.delete(sessionId, id) }
    saveFailed.value = !removed
    if (!removed) return@withLock
    deletedNote.value = draft.takeIf { !it.isBlank() }
    isStored.value = false
    isDone.value = true
    if (current != null && !current.isSharedWithMe) shares.unshareDeleted(current)
}

/** Stores [copy] as a new note of my own and tells whether it was saved. */
internal suspend fun TeamChatNoteEditPresenter.storeCopy(copy: TeamChatNote, copySaved: MutableState<Boolean>, saveFailed: MutableState<Boolean>) {
    val stored = withContext(dispatchers.io) { store.save(sessionId, copy) }
    copySaved.value = stored
    saveFailed.value = !stored
}
