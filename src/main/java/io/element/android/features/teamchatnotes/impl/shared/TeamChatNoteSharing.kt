/*
 * Shares locally stored notes with direct-message partners by sending note events through a relay
 * and recording the recipients in the store. share, setPermission and stopSharing read the note
 * from the store, build an event per recipient with noteEvent, send it with relay.send and write
 * results back with store.update. launchInOrder keeps a per-note chain of jobs so that background
 * work such as unshareDeleted runs one job at a time for the same note. recipientOf and
 * hasIdentityWarning query the Matrix client for the chat partner and the identity state used when
 * choosing recipients.
 */
package io.element.android.features.teamchatnotes.impl.shared

import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNoteRecipient
import io.element.android.features.teamchatnotes.impl.TeamChatNotesStore
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * sessionId serves as the store key (wrapped as a UserId), as the sender passed to relay.send, and
 * as the member excluded when picking a DM partner.
 */
public class TeamChatNoteSharing(
    private val matrixClient: RustMatrixClient,
    private val store: TeamChatNotesStore,
    val sessionId: String,
    val relay: TeamChatNoteSync,
    private val sessionCoroutineScope: CoroutineScope,
) {
    /**
     * roomId is the key used to match existing sharedWith entries and to drop duplicate
     * recipients.
     */
    public data class Recipient(
        val userId: String,
        val roomId: String,
        val displayName: String?,
    )

    /**
     * NotFound covers a missing, received or blank note, TooLong an event that would not fit one
     * message, and Shared splits recipients by whether relay.send reported delivery.
     */
    public sealed interface ShareResult {
        public data class Shared(val recipients: List<Recipient>, val failed: List<Recipient>) : ShareResult
        public data object NotFound : ShareResult
        public data object TooLong : ShareResult
    }

    /** A note that could be read once its key was available, for the list to keep. */
    public data class DecryptedNote(val content: TeamChatNote)

    private val decrypted = MutableSharedFlow<DecryptedNote>(extraBufferCapacity = 16)

    /** Readable notes for the notes list to keep when it does not hold them yet; nothing here emits one. */
    public val decryptableNotes: SharedFlow<DecryptedNote> = decrypted

    /**
     * Returns null when the room is unknown, is not a DM, has no direct member, or that member is
     * the current session user.
     */
    public suspend fun recipientOf(roomId: String): Recipient? {
        val room = matrixClient.getRoom(RoomId(roomId)) ?: return null
        // use closes the room handle on every return path, the null ones included.
        return room.use {
            if (!room.info().isDm) null
            else room.getDirectRoomMember()?.takeIf { it.userId.value != sessionId }
                ?.let { Recipient(userId = it.userId.value, roomId = roomId, displayName = it.displayName) }
        }
    }

    public suspend fun share(
        localId: String,
        recipients: List<Recipient>,
        permission: TeamChatSharedNote.Permission,
    ): ShareResult {
        val note = store.get(UserId(sessionId), localId) ?: return ShareResult.NotFound
        if (note.isSharedWithMe || note.isBlank()) return ShareResult.NotFound
        // Placeholder entry, only used to check that the encoded event fits in one message.
        val probe = TeamChatNoteRecipient(
            userId = "",
            roomId = "",
            permission = permission.value,
        )
        // Both size checks run before any send, so a note that is too long reaches no recipient.
        if (!note.fitsInOneMessage()) return ShareResult.TooLong
        if (TeamChatSharedNote.contentJson(note.noteEvent(probe, TeamChatSharedNote.Op.Share)) == null) return ShareResult.TooLong

        val shared = mutableListOf<Recipient>()
        val failed = mutableListOf<Recipient>()
        // Recipients are deduplicated by room, so two entries for one room send a single event,
        // using the first entry's userId and name.
        for (recipient in recipients.distinctBy { RoomId(it.roomId) }) {
            val existing = note.sharedWith.find { it.roomId == recipient.roomId }
            // An existing entry keeps its other fields but takes the new name and permission, so
            // sharing again changes the permission instead of adding a second entry.
            val entry = (existing
                ?: TeamChatNoteRecipient(
                    userId = recipient.userId,
                    roomId = recipient.roomId,
                    displayName = recipient.displayName,
                ))
                .copy(displayName = recipient.displayName, permission = permission.value)
            val event = note.noteEvent(entry, TeamChatSharedNote.Op.Share)
            val delivered = relay.send(sessionId, recipient.roomId, event, recipient.userId, requireDm = false)
            if (delivered) shared += recipient else failed += recipient
        }
        // The store is written only when at least one send succeeded, and failed recipients are
        // never added.
        if (shared.isNotEmpty()) {
            store.update(UserId(sessionId)) { data ->
                data.copy(notes = data.notes.map { current ->
                    if (current.id != localId) return@map current
                    // The merge starts from the list currently in the store, not from the earlier
                    // snapshot, so changes made between send and update are kept.
                    val merged = shared.fold(current.sharedWith) { acc, recipient ->
                        val existingEntry = acc.find { it.roomId == recipient.roomId }
                        val replacement = (existingEntry
                            ?: TeamChatNoteRecipient(
                                userId = recipient.userId,
                                roomId = recipient.roomId,
                                displayName = recipient.displayName,
                            ))
                            .copy(displayName = recipient.displayName, permission = permission.value)
                        if (existingEntry == null) acc + replacement
                        else acc.map { if (it.roomId == recipient.roomId) replacement else it }
                    }
                    current.copy(sharedWith = merged)
                })
            }
        }
        return ShareResult.Shared(shared, failed)
    }

    /**
     * Writes the new permission locally first, then sends an Update event with requireDm true.
     * Returns false when the note or this room's entry is missing, otherwise whether delivery
     * succeeded.
     */
    public suspend fun setPermission(localId: String, roomId: String, permission: TeamChatSharedNote.Permission): Boolean {
        val store = store
        var invalid = false
        store.update(UserId(sessionId)) { data ->
            data.copy(notes = data.notes.map { current ->
                if (current.id != localId) return@map current
                val recipient = current.sharedWith.find { it.roomId == roomId }
                if (recipient == null) {
                    // Marks that the note exists but this room is not among its recipients; the
                    // lookup below then returns false.
                    invalid = true
                    return@map current
                }
                val next = recipient.copy(permission = permission.value)
                current.copy(sharedWith = current.sharedWith.map { if (it.roomId == roomId) next else it })
            })
        }
        val note = store.get(UserId(sessionId), localId) ?: return false
        val recipient = note.sharedWith.find { it.roomId == roomId } ?: return false
        val event = note.noteEvent(recipient, TeamChatSharedNote.Op.Update)
        val delivered = relay.send(sessionId, roomId, event, recipient.userId, requireDm = true)
        if (delivered && !invalid) {
            // Clear the pending flag only if the note was not changed meanwhile.
            store.update(UserId(sessionId)) { data ->
                data.copy(notes = data.notes.map {
                    // Both version and sharedWith must equal the snapshot that was sent, so a
                    // concurrent edit leaves syncPending set.
                    if (it.id == localId && it.version == note.version && it.sharedWith == note.sharedWith) {
                        it.copy(syncPending = false)
                    } else it
                })
            }
        }
        return delivered
    }

    /**
     * Replacing sharedWith with only the failed recipients lets a later call retry just those.
     * Returns true when every send was delivered, including when there were no recipients.
     */
    public suspend fun stopSharing(localId: String): Boolean {
        val store = store
        val note = store.get(UserId(sessionId), localId) ?: return false
        val failed = buildList {
            for (recipient in note.sharedWith) {
                val event = note.noteEvent(recipient, TeamChatSharedNote.Op.Unshare)
                val delivered = relay.send(sessionId, recipient.roomId, event, recipient.userId, requireDm = false)
                if (!delivered) add(recipient)
            }
        }
        // Keep only the recipients that could not be told about the unshare.
        store.update(UserId(sessionId)) { data ->
            data.copy(notes = data.notes.map { if (it.id == localId) it.copy(sharedWith = failed) else it })
        }
        return failed.isEmpty()
    }

    /**
     * Maps a note id to the last job launched for it; every access synchronizes on the map itself.
     */
    private val noteJobs = HashMap<String, Job>()

    // Runs the blocks for one note one after another.
    public fun launchInOrder(noteId: String, block: suspend () -> Unit) {
        synchronized(noteJobs) {
            val previous = noteJobs[noteId]
            val job = sessionCoroutineScope.launch {
                // Each job waits for its predecessor: blocks A then B for one note run A to
                // completion before B, while jobs for other note ids run in parallel.
                previous?.join()
                block()
            }
            noteJobs[noteId] = job
            // The entry is removed only if no newer job has replaced it, so finished notes leave
            // the map while a pending successor stays in it.
            job.invokeOnCompletion { synchronized(noteJobs) { if (noteJobs[noteId] === job) noteJobs.remove(noteId) } }
        }
    }

    /**
     * Sends Unshare using the passed-in copy rather than the store; send results are ignored and
     * nothing is written back.
     */
    public fun unshareDeleted(note: TeamChatNote) {
        if (note.isSharedWithMe || note.sharedWith.isEmpty()) return
        launchInOrder(note.id) {
            for (recipient in note.sharedWith) {
                val event = note.noteEvent(recipient, TeamChatSharedNote.Op.Unshare)
                relay.send(sessionId, recipient.roomId, event, recipient.userId, requireDm = false)
            }
        }
    }

    /**
     * Only a pin violation or a verification violation counts as a warning; a failed lookup gives
     * null and so false.
     */
    public suspend fun hasIdentityWarning(userId: String): Boolean {
        val state = matrixClient.encryptionService.getUserIdentity(UserId(userId), fallbackToServer = true).getOrNull()
        return state == IdentityState.PinViolation || state == IdentityState.VerificationViolation
    }
}
