/*
 * Bundles the edit screen's state holders with one fixed leaving flag and runs a single save pass
 * through presentSaveNow. The save mutex it shares with other passes makes those passes run one
 * after another instead of interleaving. The MutableState holders are live objects, so a pass sees
 * whatever values they hold once it gets the lock, not the values from when this object was built.
 */
package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.MutableState
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * One save pass of the edit screen, run against its live state while holding the save mutex.
 */
internal class SaveAction(
    private val createdAt: Long,
    private val isDone: MutableState<Boolean>,
    private val title: MutableState<String>,
    private val savedTitle: MutableState<String>,
    private val blocks: MutableState<List<TeamChatNoteBlock>>,
    private val savedBlocks: MutableState<List<TeamChatNoteBlock>>,
    private val titleTs: MutableState<Long>,
    private val lastSeen: MutableState<Long>,
    private val textSize: MutableState<TeamChatNoteTextSize>,
    private val moveDoneToBottom: MutableState<Boolean>,
    private val writing: MutableState<Boolean>,
    private val saveFailed: MutableState<Boolean>,
    private val tooLongToShare: MutableState<Boolean>,
    private val savedAt: MutableState<Long>,
    private val isStored: MutableState<Boolean>,
    private val presenter: TeamChatNoteEditPresenter,
    private val id: String,
    private val saveMutex: Mutex,
    // Whether the editor is being left with this save.
    private val leaving: Boolean,
    private val canEditText: Boolean,
    private val isSharedWithMe: Boolean,
) {
    /**
     * Runs one save pass while holding [saveMutex], so it never overlaps another save.
     */
    suspend operator fun invoke() {
        // withLock suspends until no other holder remains, and it releases the lock even if
        // presentSaveNow throws; because kotlinx Mutex is not reentrant, code reached from here
        // must not lock saveMutex again or it will wait forever.
        saveMutex.withLock {
            // The holders themselves are handed on rather than their current values, so reads and
            // writes inside see and change the screen's state directly.
            presentSaveNow(
                presenter = presenter,
                canEditText = canEditText,
                isSharedWithMe = isSharedWithMe,
                isDone = isDone,
                title = title,
                savedTitle = savedTitle,
                blocks = blocks,
                savedBlocks = savedBlocks,
                titleTs = titleTs,
                lastSeen = lastSeen,
                textSize = textSize,
                moveDoneToBottom = moveDoneToBottom,
                writing = writing,
                id = id,
                createdAt = createdAt,
                saveFailed = saveFailed,
                tooLongToShare = tooLongToShare,
                savedAt = savedAt,
                isStored = isStored,
                leaving = leaving,
            )
        }
    }
}
