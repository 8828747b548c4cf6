package io.element.android.features.teamchatnotes.impl.shared

import io.element.android.features.teamchatnotes.impl.TeamChatNotesStore
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.teamchat.TeamChatContentRestriction
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * The live sync of the Team Chat shared notes: sends the changes of a shared note
 * to the conversations it is shared with (or to the conversation it was shared from).
 *
 * A burst of edits (typing) is coalesced by the [COALESCE_DELAY]: only one update of
 * every note is sent per interval.
 */
class TeamChatNoteSync(
    private val matrixClientProvider: MatrixClientProvider,
    private val store: TeamChatNotesStore,
    private val contentRestriction: TeamChatContentRestriction,
    private val coroutineScope: CoroutineScope,
) {
    private val waiting = ConcurrentHashMap.newKeySet<String>()

    /** Sends the new title, text and images of a shared note to every conversation it is shared with. */
    fun broadcastUpdate(sessionId: String, noteId: String) {
        coalesced("u", sessionId, noteId) {
            val note = store.get(UserId(sessionId), noteId)
                ?.takeIf { !it.isSharedWithMe && it.sharedWith.isNotEmpty() }
                ?: return@coalesced
            if (note.isBlank()) {
                Timber.w("TeamChat: the shared note $noteId is empty, the update is not sent")
                return@coalesced
            }
            if (!note.fitsInOneMessage()) {
                Timber.w("TeamChat: the shared note $noteId is too long to share, the update is not sent")
                // A note too long for one message stops being shared with everyone.
                store.update(UserId(sessionId)) { data ->
                    data.copy(notes = data.notes.map { if (it.id == note.id) it.copy(sharedWith = emptyList(), syncPending = false) else it })
                }
                return@coalesced
            }
            var allSent = true
            // A failed room does not stop the sends to the others.
            for (spot in note.sharedWith) {
                val event = note.noteEvent(spot, TeamChatSharedNote.Op.Update)
                if (!send(sessionId, spot.roomId, event, spot.userId, showSecurityWarning = true)) {
                    allSent = false
                }
            }
            // The flag is cleared only when every room got the update, and only if the note was
            // not edited again while sending, so a newer edit stays marked.
            if (allSent) {
                // the edits have been sent, the note is up to date again
                store.update(UserId(sessionId)) { data ->
                    data.copy(
                        notes = data.notes.map { stored ->
                            if (stored.id == noteId && stored.updatedAt == note.updatedAt) stored.copy(syncPending = false) else stored
                        },
                    )
                }
            }
        }
    }

    /** Sends the edits of a received shared note back to the conversation it was shared from. */
    fun sendEdit(sessionId: String, noteId: String) {
        coalesced("e", sessionId, noteId) {
            val note = store.get(UserId(sessionId), noteId) ?: return@coalesced
            val sharedBy = note.sharedBy ?: return@coalesced
            // The edit carries the blocks changed or removed since the version it was made against.
            val base = sharedBy.baseBlocks.orEmpty()
            val event = TeamChatSharedNote.Event(
                sharedBy.noteId,
                TeamChatSharedNote.Op.Edit,
                note.title,
                "",
                note.updatedAt,
                toOwner = true,
                version = sharedBy.baseVersion,
                titleChanged = note.title != sharedBy.baseTitle,
                titleTs = note.titleTs,
                changed = note.blocks.filter { it !in base },
                deleted = base.filter { old -> note.blocks.none { it.id == old.id } }.map { TeamChatSharedNote.Deleted(it.id, note.updatedAt) },
                order = note.blocks.map { it.id },
            )
            send(sessionId, sharedBy.roomId, event, sharedBy.userId, showSecurityWarning = true)
        }
    }

    /** Sends the change of one checkbox of a shared note to the other side. Best effort. */
    fun sendToggle(sessionId: String, noteId: String, itemId: String, checked: Boolean, ts: Long) {
        // Toggles are not coalesced: the key is per note, so toggles of different items would
        // overwrite each other.
        coroutineScope.launch {
            val note = store.get(UserId(sessionId), noteId) ?: return@launch
            val spot = note.sharedBy
            // A received note is answered only to its sharer, never to its own sharedWith list.
            if (spot != null) {
                // a shared note received: tell the side that has shared it
                send(sessionId, spot.roomId, toggleEvent(spot.noteId, itemId, checked, ts, toOwner = true, by = null), spot.userId, showSecurityWarning = true)
                return@launch
            }
            for (placement in note.sharedWith) {
                // a shared note: tell the partners to keep their copies of the note up to date
                send(sessionId, placement.roomId, toggleEvent(note.id, itemId, checked, ts, toOwner = false, by = null), placement.userId, showSecurityWarning = true)
            }
        }
    }

    /**
     * Passes the change of one checkbox of an own shared note, received from one
     * conversation, on to the other conversations the note is shared with. Best effort.
     */
    fun relayToggle(
        sessionId: String,
        noteId: String,
        exceptRoomId: String,
        itemId: String,
        checked: Boolean,
        ts: Long,
        by: String?,
    ) {
        coroutineScope.launch {
            val note = store.get(UserId(sessionId), noteId) ?: return@launch
            // Only the owner relays; a received copy never forwards toggles.
            if (note.isSharedWithMe) return@launch
            // The room the toggle came from is skipped so the change is not echoed back.
            for (placement in note.sharedWith.filter { it.roomId != exceptRoomId }) {
                send(sessionId, placement.roomId, toggleEvent(note.id, itemId, checked, ts, toOwner = false, by = by), placement.userId, showSecurityWarning = true)
            }
        }
    }

    private fun coalesced(kind: String, sessionId: String, noteId: String, block: suspend () -> Unit) {
        // The kind is part of the key, so a pending update and a pending edit of the same note
        // never swallow each other.
        val key = "$kind\n$sessionId\n$noteId"
        // A second call while a send for this key is pending is dropped; the pending block reads
        // the store only after the delay, so it still sends the latest state.
        if (!waiting.add(key)) return
        coroutineScope.launch {
            // collect the bursts (typing) and send the latest state only
            delay(COALESCE_DELAY)
            // The key is removed before the block reads the store, so a change made while the
            // block sends starts a send of its own, and a block that throws holds back no later one.
            waiting.remove(key)
            block()
        }
    }

    private suspend fun isRestricted(sessionId: String, roomId: String): Boolean {
        if (contentRestriction.isRestricted(RoomId(roomId))) return true
        // Null values are skipped; with no value within 2 seconds the room counts as not
        // restricted.
        return withTimeoutOrNull(2.seconds) {
            contentRestriction.watchIsRestricted(sessionId, roomId).mapNotNull { it }.first()
        } == true
    }

    suspend fun send(
        sessionId: String,
        roomId: String,
        event: TeamChatSharedNote.Event,
        partnerId: String,
        showSecurityWarning: Boolean = true,
        requireDm: Boolean = true,
    ): Boolean {
        val client = matrixClientProvider.getOrRestore(UserId(sessionId)).getOrElse { return false }
        if (showSecurityWarning) {
            val identity = client.encryptionService.getUserIdentity(UserId(partnerId), fallbackToServer = true).getOrNull()
            // Only these two states block the send; a failed lookup gives null and the note is
            // still sent.
            if (identity == IdentityState.PinViolation || identity == IdentityState.VerificationViolation) {
                Timber.w("TeamChat: the identity of $partnerId changed, the note ${event.op.value} is not sent")
                return false
            }
        }
        val restricted = isRestricted(sessionId, roomId)
        // The restriction is set per room, so the same event may go out restricted to one room and
        // not to another.
        val content = TeamChatSharedNote.contentJson(event.copy(restricted = restricted)) ?: return false
        val room = client.getJoinedRoom(RoomId(roomId)) ?: return false
        // The room handle is closed once the send is done.
        return room.use { joinedRoom ->
            val info = joinedRoom.baseRoom.info()
            // An unknown encryption state (null) counts as not encrypted.
            if ((requireDm && !info.isDm) || !info.isEncrypted) {
                Timber.w("TeamChat: $roomId is not an encrypted 1:1 chat, the note is not sent")
                false
            } else {
                joinedRoom.sendRaw("m.room.message", content)
                    .onFailure { Timber.w(it, "TeamChat: could not send the note ${event.op.value} to $roomId") }
                    .isSuccess
            }
        }
    }

    private fun toggleEvent(
        noteId: String,
        itemId: String,
        checked: Boolean,
        ts: Long,
        toOwner: Boolean,
        by: String?,
    ): TeamChatSharedNote.Event = TeamChatSharedNote.Event(
        noteId,
        TeamChatSharedNote.Op.Toggle,
        "",
        "",
        // the timestamp is at least 1
        ts.coerceAtLeast(1L),
        editedBy = by,
        toOwner = toOwner,
        itemId = itemId,
        checked = checked,
    )

    companion object {
        /** The time within which bursts of edits (typing) are coalesced into one update. */
        private val COALESCE_DELAY = 700.milliseconds
    }
}
