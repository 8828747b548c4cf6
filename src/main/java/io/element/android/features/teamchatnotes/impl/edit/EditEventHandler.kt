/*
 * Turns each editor event into writes on Compose state holders that the presenter's present()
 * owns, and hands suspend work for toggles, display settings, leaving, deletion and copying to
 * presenter.runInSession. Because the holders are shared, a write here recomposes the editor and
 * feeds the presenter's merge and auto-save effects. Work that touches the stored note is given
 * saveMutex. present() builds a new handler on each composition, so the captured flags such as
 * canEditText and isSharedWithMe match that composition.
 */
package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.MutableState
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize
import kotlinx.coroutines.sync.Mutex

/**
 * Implementing the function type makes the instance itself the event sink. Each MutableState
 * argument is a holder remembered by the presenter and written here directly.
 */
internal class EditEventHandler(
    private val canEditText: Boolean,
    private val presenter: TeamChatNoteEditPresenter,
    private val isSharedWithMe: Boolean,
    private val isRestricted: Boolean,
    private val title: MutableState<String>,
    private val titleTs: MutableState<Long>,
    private val blocks: MutableState<List<TeamChatNoteBlock>>,
    private val id: String,
    private val saveMutex: Mutex,
    private val isDone: MutableState<Boolean>,
    private val savedTitle: MutableState<String>,
    private val savedBlocks: MutableState<List<TeamChatNoteBlock>>,
    private val lastSeen: MutableState<Long>,
    private val textSize: MutableState<TeamChatNoteTextSize>,
    private val moveDoneToBottom: MutableState<Boolean>,
    private val writing: MutableState<Boolean>,
    private val createdAt: Long,
    private val saveFailed: MutableState<Boolean>,
    private val tooLongToShare: MutableState<Boolean>,
    private val savedAt: MutableState<Long>,
    private val isStored: MutableState<Boolean>,
    private val showDeleteConfirmation: MutableState<Boolean>,
    private val deletedNote: MutableState<TeamChatNote?>,
    private val copySaved: MutableState<Boolean>,
) : (TeamChatNoteEditEvent) -> Unit {

    override fun invoke(event: TeamChatNoteEditEvent) {
        // Every timestamp an event produces comes from the presenter's clock, in milliseconds.
        val clock = presenter.clock
        when (event) {
            is TeamChatNoteEditEvent.SetTitle -> if (canEditText && event.title != title.value) {
                // Stamp titleTs only when the title actually changes.
                title.value = event.title
                titleTs.value = clock()
            }

            is TeamChatNoteEditEvent.SetBlocks -> if (canEditText) {
                // Replace the whole list; keep at least one empty block so the user always has
                // somewhere to type.
                val safe = if (event.blocks.isEmpty()) {
                    // Example: SetBlocks(emptyList()) leaves blocks as a single block with a fresh
                    // id. This is the same placeholder present() uses when it loads a note without
                    // blocks.
                    listOf(TeamChatNoteBlock(id = TeamChatNoteBlock.newId()))
                } else {
                    event.blocks
                }
                blocks.value = safe
            }

            is TeamChatNoteEditEvent.ToggleItem -> {
                val list = blocks.value
                // Only a checklist block with the given id is toggled. An unknown id or a
                // non-checklist block matches nothing, so no state changes and no work starts.
                val idx = list.indexOfFirst { it.id == event.blockId && it.isChecklist }
                if (idx >= 0) {
                    val current = list[idx]
                    val newChecked = !current.checked
                    val now = clock()
                    // Stamp at least one past the previous checkedTs so the latest toggle wins
                    // even when the clock hasn't advanced.
                    val stampedTs = maxOf(now, current.checkedTs + 1)
                    // Example: checkedTs 1000 with the clock at 1000 stamps 1001, and with the
                    // clock at 1500 stamps 1500. The presenter's merge keeps a local check only
                    // when its checkedTs is greater than the stored one.
                    val updated = current.copy(checked = newChecked, checkedTs = stampedTs)
                    // Replacing one element in a copied list gives the holder a new, unequal list.
                    // That recomposes the editor and restarts the presenter's effects keyed on
                    // blocks.
                    val next = list.toMutableList().apply { this[idx] = updated }
                    blocks.value = next
                    presenter.runInSession {
                        // The list built above is passed, not blocks.value, so a later edit before
                        // this coroutine runs doesn't change what is broadcast. The save runs
                        // after the broadcast in the same coroutine.
                        presenter.broadcastToggle(saveMutex, id, next, newChecked, event.blockId)
                        save(force = false)
                    }
                }
            }

            is TeamChatNoteEditEvent.SetTextSize -> {
                textSize.value = event.size
                // Nothing to update until the note is stored or shared with me.
                if (isStored.value || isSharedWithMe) {
                    presenter.runInSession {
                        // The update lambda copies the receiver and changes only textSize. It
                        // stores the enum's raw value, which present() maps back through entries
                        // with Normal as the fallback.
                        presenter.broadcastUpdate(saveMutex, id) { copy(textSize = event.size.value) }
                    }
                }
            }

            is TeamChatNoteEditEvent.SetMoveDoneToBottom -> {
                moveDoneToBottom.value = event.enabled
                if (isStored.value || isSharedWithMe) {
                    presenter.runInSession {
                        presenter.broadcastUpdate(saveMutex, id) { copy(moveDoneToBottom = event.enabled) }
                    }
                }
            }

            TeamChatNoteEditEvent.Leave -> {
                presenter.runInSession {
                    // Leaving is the only event here that saves with force = true. A toggle's save
                    // uses false.
                    save(force = true)
                }
            }

            TeamChatNoteEditEvent.RequestDelete -> {
                showDeleteConfirmation.value = true
            }

            TeamChatNoteEditEvent.DismissDelete -> {
                showDeleteConfirmation.value = false
            }

            TeamChatNoteEditEvent.ConfirmDelete -> {
                // The dialog is closed before the deletion coroutine starts. deleteNote receives
                // the same holders the editor reads, so whatever it writes there shows in the next
                // composition.
                showDeleteConfirmation.value = false
                presenter.runInSession {
                    presenter.deleteNote(
                        saveMutex,
                        id,
                        createdAt,
                        deletedNote,
                        isStored,
                        isDone,
                        saveFailed,
                        savedAt,
                        blocks,
                        title,
                    )
                }
            }

            TeamChatNoteEditEvent.SaveCopy -> {
                // Only a note shared with me that isn't restricted can be copied.
                if (isSharedWithMe && !isRestricted) {
                    val ts = clock()
                    // The copy gets a new random id and one clock reading for both createdAt and
                    // updatedAt, so it is a separate note. body stays empty and the content goes
                    // in through withBlocks.
                    val cloneNote = TeamChatNote(
                        id = java.util.UUID.randomUUID().toString(),
                        title = title.value,
                        body = "",
                        createdAt = ts,
                        updatedAt = ts,
                    ).withBlocks(blocks.value)
                    presenter.runInSession {
                        presenter.storeCopy(cloneNote, copySaved, saveFailed)
                    }
                }
            }

            // Clears the flag that the state exposes as copySaved.
            TeamChatNoteEditEvent.DismissCopySaved -> copySaved.value = false
        }
    }

    // Saves the current edit state through the presenter.
    private suspend fun save(force: Boolean) {
        // Passes every captured holder and flag plus force. This function is suspend, and each
        // caller in invoke reaches it inside runInSession.
        presenter.save(
            createdAt,
            isDone,
            title,
            savedTitle,
            blocks,
            savedBlocks,
            titleTs,
            lastSeen,
            textSize,
            moveDoneToBottom,
            writing,
            saveFailed,
            tooLongToShare,
            savedAt,
            isStored,
            id,
            saveMutex,
            canEditText,
            isSharedWithMe,
            force,
        )
    }
}
