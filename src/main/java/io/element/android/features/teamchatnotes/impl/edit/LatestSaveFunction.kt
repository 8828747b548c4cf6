package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.MutableState
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize
import kotlinx.coroutines.sync.Mutex

/**
 * Reference to the presenter's save step. Each call runs one save with the given leaving flag,
 * using the save mutex and the edit screen's state captured here.
 */
internal class LatestSaveFunction(
    private val saveMutex: Mutex,
    private val presenter: TeamChatNoteEditPresenter,
    private val canEditText: Boolean,
    private val isSharedWithMe: Boolean,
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
    private val id: String,
    private val createdAt: Long,
    private val saveFailed: MutableState<Boolean>,
    private val tooLongToShare: MutableState<Boolean>,
    private val savedAt: MutableState<Long>,
    private val isStored: MutableState<Boolean>,
) {
    /** Runs one serialized save pass for [leaving]. */
    suspend operator fun invoke(leaving: Boolean) = presentSave(
        createdAt = createdAt,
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
        saveFailed = saveFailed,
        tooLongToShare = tooLongToShare,
        savedAt = savedAt,
        isStored = isStored,
        presenter = presenter,
        id = id,
        saveMutex = saveMutex,
        leaving = leaving,
    )
}
