/*
 * Applies one incoming shared-note event to a user's note store, then hands any follow-up work to
 * TeamChatNoteSync. receive runs a single store.update closure that turns the stored data into an
 * Outcome of new data, a Result and a list of Effects. The closure copies the Result and Effects
 * into local variables, and only after update reports success are the Effects sent to the relay.
 * Events marked toOwner come from a recipient of a note this user owns and may edit or toggle it.
 * All other events come from the sharer and add, refresh, remove or toggle the local copy.
 * Per-recipient and per-sharer timestamps, plus unshare tombstones, make redelivered or older
 * events no-ops.
 */
package io.element.android.features.teamchatnotes.impl.shared

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNoteSharedBy
import io.element.android.features.teamchatnotes.impl.TeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.TeamChatSharedNoteTombstone
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlocks
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.TeamChatSharedNotesInbox
import timber.log.Timber

/**
 * Applies delivered shared-note events to the notes store and carries out the resulting effects
 * (broadcasts, relayed toggles, pending edits) once the store update is done.
 */
class DefaultTeamChatSharedNotesInbox(
    private val store: TeamChatNotesStore,
    private val relay: TeamChatNoteSync,
) : TeamChatSharedNotesInbox {
    /** Metro's factory: the graph passes the notes store and the note relay. */
    class MetroFactory(
        private val store: Provider<out TeamChatNotesStore>,
        private val relay: Provider<out TeamChatNoteSync>,
    ) : Factory<DefaultTeamChatSharedNotesInbox> {
        /**
         * Each invoke resolves both providers again and builds a new inbox; no instance is cached
         * here.
         */
        override fun invoke(): DefaultTeamChatSharedNotesInbox = DefaultTeamChatSharedNotesInbox(store(), relay())
    }

    /**
     * Returns Ignored when no branch accepts the event, and Added, Updated or Removed for accepted
     * events. WaitingForPin is returned only when the store refused a Share while the recipient is
     * still waiting. forceRestricted is OR-ed into the stored restricted flag on Share and Update.
     */
    override fun receive(
        ownerId: UserId,
        event: TeamChatSharedNote.Event,
        sender: TeamChatSharedNotesInbox.Sender,
        roomId: String,
        eventTs: Long,
        forceRestricted: Boolean,
    ): TeamChatSharedNotesInbox.Result {
        // Filled in by the store mutation, acted on after it.
        var result: TeamChatSharedNotesInbox.Result = TeamChatSharedNotesInbox.Result.Ignored
        // Effects run only after update returns, which keeps relay calls outside the store
        // mutation and skips them entirely when update does not apply.
        var effects: List<TeamChatSharedNotesRules.Effect> = emptyList()
        // The closure receives the stored data and returns the data to store; a rejected event
        // returns before unchanged.
        val applied = store.update(ownerId) { before ->
            val tombstones = before.tombstones
            val outcome = if (event.toOwner) {
                // Only notes owned here, with sharedBy null, can take toOwner events; a received
                // copy with the same id is never matched.
                val note = before.notes.firstOrNull { it.id == event.noteId && it.sharedBy == null }
                // The sender must be listed as a recipient for this exact room; the same user in
                // another room counts as unknown, so the event is dropped.
                val recipient = note?.sharedWith?.firstOrNull { it.userId == sender.userId && it.roomId == roomId }
                // A rejection keeps before as it is, with result Ignored and no effects.
                fun noNote() = TeamChatSharedNotesRules.Outcome(before, TeamChatSharedNotesInbox.Result.Ignored, emptyList())
                if (note == null || recipient == null) {
                    noNote()
                } else {
                    // Toggles and other events keep separate counters.
                    val toggleEvent = event.op == TeamChatSharedNote.Op.Toggle
                    // The separate counters let a toggle with ts 50 still apply after an edit with
                    // ts 60 was seen, because the toggle is compared only against
                    // lastInboundToggleTs.
                    val seenTs = if (toggleEvent) recipient.lastInboundToggleTs else recipient.lastInboundTs
                    // Only move forward, so a redelivered event cannot roll the note back.
                    if (eventTs <= seenTs) {
                        noNote()
                    } else {
                        // The updated note is appended after others, so an accepted event moves
                        // the note to the end of the list.
                        val others = before.notes.filter { it.id != note.id }
                        when (event.op) {
                            // A recipient whose permission string is not exactly edit cannot
                            // change the note, and the edit is dropped without advancing
                            // lastInboundTs.
                            TeamChatSharedNote.Op.Edit -> if (recipient.permission != "edit") {
                                noNote()
                            } else {
                                // The edit was made against exactly the version held here.
                                val sameVersionLanded = event.version == note.version
                                val noteBlocks = note.blocks
                                // The LinkedHashMap keeps the local block order while incoming
                                // blocks are merged in; ids it did not hold before are appended at
                                // the end.
                                val baseBlocks = LinkedHashMap<String, TeamChatNoteBlock>()
                                for (block in noteBlocks) {
                                    baseBlocks[block.id] = block
                                }
                                val changedIds = event.changed.mapTo(HashSet(), TeamChatNoteBlock::id)

                                for (block in event.changed) {
                                    val current = baseBlocks[block.id]
                                    // An unknown id is taken as it arrives. A block older by ts
                                    // than the local one, from a different version, keeps the
                                    // local content. Otherwise the incoming content wins. In both
                                    // of the last two cases, the check state with the larger
                                    // checkedTs wins: a local checkedTs of 9 against an incoming 7
                                    // keeps the local flag.
                                    baseBlocks[block.id] = if (current == null) {
                                        block
                                    } else if (!sameVersionLanded && block.ts < current.ts) {
                                        // A stale block keeps the local content, but a newer check-off still wins.
                                        if (block.checkedTs > current.checkedTs) {
                                            current.copy(checked = block.checked, checkedTs = block.checkedTs)
                                        } else {
                                            current
                                        }
                                    } else {
                                        // The adopted block starts from the local check state and
                                        // switches only when the incoming checkedTs is strictly
                                        // greater, so a tie keeps the local flag.
                                        val adopted = block.copy(checked = current.checked, checkedTs = current.checkedTs)
                                        if (block.checkedTs > adopted.checkedTs) {
                                            adopted.copy(checked = block.checked, checkedTs = block.checkedTs)
                                        } else {
                                            adopted
                                        }
                                    }
                                }
                                for (deletedRef in event.deleted) {
                                    // Deletions for ids that are not held here are skipped.
                                    val current = baseBlocks[deletedRef.id] ?: continue
                                    // A block changed in the same batch stays.
                                    if (deletedRef.id in changedIds) continue
                                    // A local edit newer than the deletion survives unless the versions match.
                                    if (!sameVersionLanded && current.ts > deletedRef.ts) continue
                                    // With differing versions, a local ts of 20 against a deletion
                                    // ts of 15 keeps the block, while a deletion ts of 20 or more
                                    // removes it.
                                    baseBlocks.remove(deletedRef.id)
                                }

                                // editedIds is the local order cut down to the surviving blocks;
                                // it leaves out ids that came only from the event.
                                val editedIds = noteBlocks.map { it.id }
                                    .filter { it in baseBlocks }
                                // When the versions match, the event's order leads and surviving
                                // local ids it does not list are supplied as missing. Otherwise
                                // the local order leads, and ids present only in the merged map
                                // are supplied, with event.order passed as the reference.
                                val keptIds = if (sameVersionLanded) {
                                    val ordered = event.order.filter { it in baseBlocks }
                                    TeamChatNoteMerge.withMissing(ordered, editedIds.filter { it !in event.order }, editedIds)
                                } else {
                                    val localOrder = baseBlocks.keys.filter { it !in editedIds }
                                    TeamChatNoteMerge.withMissing(editedIds, localOrder, event.order)
                                }
                                // keptIds may contain only keys of baseBlocks, because getValue
                                // throws on a missing key.
                                val newBlocks = keptIds.map { baseBlocks.getValue(it) }
                                // More than 1000 blocks rejects the whole edit rather than
                                // trimming it; exactly 1000 is accepted.
                                if (newBlocks.size > 1000) {
                                    noNote()
                                } else {
                                    // The title is taken only when the event marks it changed and
                                    // either the versions match or the incoming titleTs is not
                                    // older; a tie on titleTs favours the incoming title.
                                    val adoptTitle = event.titleChanged &&
                                        (sameVersionLanded || event.titleTs >= note.titleTs)
                                    val title = if (adoptTitle) event.title else note.title
                                    // The size check covers the title and the plain text of the
                                    // merged blocks; an edit that fails is dropped whole.
                                    if (
                                        !TeamChatSharedNote.fits(
                                            title,
                                            with(TeamChatNoteBlocks) { newBlocks.plainText() },
                                        )
                                    ) {
                                        noNote()
                                    } else {
                                        // An accepted edit bumps version by one and stamps
                                        // updatedAt and lastInboundTs with eventTs. It keeps
                                        // appliedEditTs from moving backwards through maxOf and
                                        // sets syncPending on the owner's note.
                                        val updated = note.withBlocks(newBlocks).copy(
                                            title = title,
                                            updatedAt = eventTs,
                                            sharedWith = note.withRecipient(
                                                recipient,
                                                recipient.copy(
                                                    lastInboundTs = eventTs,
                                                    appliedEditTs = maxOf(recipient.appliedEditTs, event.updatedTs),
                                                ),
                                            ),
                                            version = note.version + 1,
                                            titleTs = if (adoptTitle) event.titleTs else note.titleTs,
                                            lastEditedBy = sender.userId,
                                            syncPending = true,
                                        )
                                        // A second check runs on the fully built note. Rejecting
                                        // here leaves lastInboundTs where it was, so a redelivery
                                        // is judged again.
                                        if (!updated.fitsInOneMessage()) {
                                            noNote()
                                        } else {
                                            // BroadcastUpdate asks the relay to push the merged
                                            // note once the store write has finished.
                                            TeamChatSharedNotesRules.Outcome(
                                                before.copy(notes = others + updated),
                                                TeamChatSharedNotesInbox.Result.Updated,
                                                listOf(TeamChatSharedNotesRules.Effect.BroadcastUpdate(note.id)),
                                            )
                                        }
                                    }
                                }
                            }

                            TeamChatSharedNote.Op.Toggle -> {
                                val itemId = event.itemId
                                // A toggle without an item id is dropped and does not advance the
                                // toggle counter.
                                if (itemId == null) {
                                    noNote()
                                } else {
                                    // A null from applyToggle leads to the counter-only case
                                    // below.
                                    val toggled = TeamChatNoteMerge.applyToggle(note.blocks, itemId, event.checked, event.updatedTs)
                                    // The toggle counter advances either way.
                                    val withShared = note.withRecipient(
                                        recipient,
                                        recipient.copy(lastInboundToggleTs = eventTs),
                                    )
                                    if (toggled == null) {
                                        // Unknown item: only the counter moves.
                                        val updated = note.copy(sharedWith = withShared)
                                        // The stored note changes, yet the result stays Ignored,
                                        // so the caller sees no update and nothing is relayed.
                                        TeamChatSharedNotesRules.Outcome(before.copy(notes = others + updated), TeamChatSharedNotesInbox.Result.Ignored, emptyList())
                                    } else {
                                        // Unlike an edit, a toggle neither bumps version nor sets
                                        // syncPending; the change is passed on through RelayToggle
                                        // instead.
                                        val toggledNote = note.withBlocks(toggled)
                                            .copy(updatedAt = eventTs, sharedWith = withShared, lastEditedBy = sender.userId)
                                        // The room the toggle came from is passed as exceptRoomId.
                                        TeamChatSharedNotesRules.Outcome(
                                            before.copy(notes = others + toggledNote),
                                            TeamChatSharedNotesInbox.Result.Updated,
                                            listOf(
                                                TeamChatSharedNotesRules.Effect.RelayToggle(
                                                    noteId = note.id,
                                                    itemId = itemId,
                                                    checked = event.checked,
                                                    ts = event.updatedTs,
                                                    by = sender.userId,
                                                    exceptRoomId = roomId,
                                                ),
                                            ),
                                        )
                                    }
                                }
                            }

                            else -> noNote()
                        }
                    }
                }
            } else {
                // A received note is stored under a local id built from the sender and the event's
                // note id.
                val localId = TeamChatSharedNote.localId(sender.userId, event.noteId)
                val existing = before.notes.firstOrNull { it.id == localId }
                // mine is the sharer record of the stored copy; it is null when there is no copy
                // or when the stored note is one of this user's own.
                val mine = existing?.sharedBy
                val lastStop = tombstones.firstOrNull { it.localId == localId }
                // A stored note under this id that the sender did not share, including an own note
                // with sharedBy null, blocks the event.
                if (
                    // Someone else's own note
                    existing?.let { it.sharedBy?.userId != sender.userId } ?: false
                ) {
                    TeamChatSharedNotesRules.Outcome(before, TeamChatSharedNotesInbox.Result.Ignored, emptyList())
                } else if (mine != null &&
                    (
                        if (event.op == TeamChatSharedNote.Op.Toggle) {
                            // Toggles are compared against lastToggleTs and every other op against
                            // lastEventTs; an equal timestamp counts as already seen.
                            eventTs <= mine.lastToggleTs
                        } else {
                            eventTs <=
                                mine.lastEventTs
                        }
                        )
                ) {
                    TeamChatSharedNotesRules.Outcome(before, TeamChatSharedNotesInbox.Result.Ignored, emptyList())
                } else if (lastStop != null && eventTs <= lastStop.ts) {
                    // Stopped more recently.
                    TeamChatSharedNotesRules.Outcome(before, TeamChatSharedNotesInbox.Result.Ignored, emptyList())
                } else {
                    // Past the three guards, the event is newer than anything seen for this copy
                    // and newer than any stop.
                    val others = before.notes.filter { it.id != localId }
                    when (event.op) {
                        // Share and Update follow the same path; they differ only when the copy is
                        // gone and a tombstone exists.
                        TeamChatSharedNote.Op.Share, TeamChatSharedNote.Op.Update -> {
                            // An update for a stopped note that is no longer here has nothing to attach to.
                            if (event.op == TeamChatSharedNote.Op.Update && existing == null &&
                                lastStop != null
                            ) {
                                TeamChatSharedNotesRules.Outcome(before, TeamChatSharedNotesInbox.Result.Ignored, emptyList())
                            } else {
                                val permission = event.permission
                                // An event without structured blocks falls back to blocks built
                                // from its plain body.
                                val blocks = event.blocks ?: TeamChatNoteBlocks.fromPlainText(event.body)
                                val pending = existing?.sharedBy
                                // A local edit is still waiting to be sent and this event has not applied it yet.
                                val conflict = existing != null && pending != null &&
                                    pending.pendingEditTs > 0 && event.appliedEditTs < pending.pendingEditTs &&
                                    permission == TeamChatSharedNote.Permission.Edit && existing.canEditShared
                                // A conflict needs several things at once: an existing copy with a
                                // pending local edit (pendingEditTs above 0) that the sharer has
                                // not applied, edit permission in the event, and canEditShared on
                                // the copy. A pendingEditTs of 40 with appliedEditTs 35 is a
                                // conflict; with appliedEditTs 40 it is not.
                                val folded = if (conflict) {
                                    val base = checkNotNull(pending)
                                    val local = checkNotNull(existing)
                                    // A three-way merge of the stored base, the local blocks and
                                    // the incoming blocks keeps the local changes that have not
                                    // been sent yet.
                                    val changed = TeamChatNoteMerge.merge3(
                                        // Without a base the incoming blocks stand in for it.
                                        base.baseBlocks ?: blocks,
                                        local.blocks,
                                        blocks,
                                    )

                                    // The local title is kept where it moved away from the base.
                                    val baseTitle = base.baseTitle ?: event.title
                                    // The local title is kept when it differs from the base and
                                    // either the sharer left the title at the base or titleTs is
                                    // above zero. With base A, local B and incoming C, B is kept
                                    // only when titleTs is above zero.
                                    val keepMine = local.title != baseTitle &&
                                        (event.title == baseTitle || local.titleTs > 0)
                                    Pair(
                                        changed,
                                        if (keepMine) {
                                            local.title
                                        } else {
                                            event.title
                                        },
                                    )
                                } else {
                                    // Keep a local check state where it is newer than the incoming one.
                                    val local = existing?.blocks?.associateBy { it.id }.orEmpty()
                                    // Outside a conflict the incoming blocks replace the local
                                    // ones. A block keeps its stored check state only when the
                                    // stored checkedTs is strictly newer.
                                    val adopted = blocks.map { block ->
                                        val stored = local[block.id] ?: return@map block
                                        if (stored.checkedTs > block.checkedTs) {
                                            block.copy(checked = stored.checked, checkedTs = stored.checkedTs)
                                        } else {
                                            block
                                        }
                                    }
                                    Pair(adopted, event.title)
                                }
                                val newBlocks = folded.first
                                // The note is rebuilt from the event, carrying over createdAt,
                                // textSize, moveDoneToBottom (true for a new copy) and titleTs
                                // from any existing copy. The incoming version, title and blocks
                                // become the new merge base. pendingEditTs and syncPending stay
                                // set only in a conflict.
                                val note = TeamChatNote(
                                    id = localId,
                                    title = folded.second,
                                    body = event.body,
                                    createdAt = existing?.createdAt ?: eventTs,
                                    updatedAt = eventTs,
                                    sharedBy = TeamChatNoteSharedBy(
                                        userId = sender.userId,
                                        displayName = sender.displayName ?: pending?.displayName,
                                        avatarUrl = sender.avatarUrl ?: pending?.avatarUrl,
                                        roomId = roomId,
                                        noteId = event.noteId,
                                        lastEventTs = eventTs,
                                        lastToggleTs = pending?.lastToggleTs ?: 0,
                                        restricted = event.restricted || forceRestricted,
                                        permission = permission.value,
                                        baseVersion = event.version,
                                        baseTitle = event.title,
                                        baseBlocks = blocks,
                                        pendingEditTs = if (conflict) checkNotNull(pending).pendingEditTs else 0L,
                                    ),
                                    textSize = existing?.textSize,
                                    moveDoneToBottom = existing?.moveDoneToBottom ?: true,
                                    titleTs = existing?.titleTs ?: 0L,
                                    lastEditedBy = if (conflict) checkNotNull(existing).lastEditedBy else event.editedBy,
                                    syncPending = conflict,
                                ).let { built ->
                                    // Blocks are only attached when the event carried them, a merge produced them
                                    // or the note already had a document.
                                    if (conflict || event.blocks != null || existing?.doc != null) {
                                        built.withBlocks(newBlocks)
                                    } else {
                                        built
                                    }
                                }
                                // Added or Updated depends only on whether a copy existed, so a
                                // Share over an existing copy reports Updated. A conflict queues
                                // SendEdit. Any tombstone for this id is cleared, so a later
                                // Update can attach again.
                                TeamChatSharedNotesRules.Outcome(
                                    result = if (existing == null) {
                                        TeamChatSharedNotesInbox.Result.Added
                                    } else {
                                        TeamChatSharedNotesInbox.Result.Updated
                                    },
                                    effects = if (conflict) listOf(TeamChatSharedNotesRules.Effect.SendEdit(localId)) else emptyList(),
                                    data = before.copy(
                                        notes = others + note,
                                        tombstones = tombstones.filter { it.localId != localId },
                                    ),
                                )
                            }
                        }

                        TeamChatSharedNote.Op.Unshare -> {
                            // removedByMe false marks a stop that came from the sharer.
                            val tombstone = TeamChatSharedNoteTombstone(localId = localId, ts = eventTs, removedByMe = false)
                            // At most one tombstone is kept per local id; the new one replaces any
                            // older entry.
                            val merged = tombstones.filter { it.localId != tombstone.localId } + tombstone
                            // Removed is reported only when a copy existed, but the tombstone is
                            // recorded either way, so a later Share or Update with an equal or
                            // older timestamp is ignored. Keeping the newest 500 drops the oldest
                            // stops first.
                            TeamChatSharedNotesRules.Outcome(
                                result = if (existing != null) {
                                    TeamChatSharedNotesInbox.Result.Removed
                                } else {
                                    TeamChatSharedNotesInbox.Result.Ignored
                                },
                                effects = emptyList(),
                                data = before
                                    .copy(
                                        notes = others,
                                        // Newest first, capped.
                                        tombstones = merged.sortedByDescending { it.ts }.take(500),
                                    ),
                            )
                        }

                        TeamChatSharedNote.Op.Toggle -> {
                            val itemId = event.itemId
                            // A toggle is dropped when the copy is absent, when the stored note is
                            // not a received copy, or when the item id is missing.
                            if (existing == null || mine == null || itemId == null) {
                                TeamChatSharedNotesRules.Outcome(before, TeamChatSharedNotesInbox.Result.Ignored, emptyList())
                            } else {
                                val toggled = TeamChatNoteMerge.applyToggle(existing.blocks, itemId, event.checked, event.updatedTs)
                                // The stored base follows the toggle too, when the item is in it.
                                val baseBlocks = mine.baseBlocks?.let {
                                    TeamChatNoteMerge.applyToggle(it, itemId, event.checked, event.updatedTs) ?: it
                                }
                                // lastToggleTs advances even when the item was not found, so the
                                // same event is not applied again.
                                val sharedBy = mine.copy(lastToggleTs = eventTs, baseBlocks = baseBlocks)
                                val updated = if (toggled == null) {
                                    existing.copy(sharedBy = sharedBy)
                                } else {
                                    existing.withBlocks(toggled)
                                        .copy(updatedAt = eventTs, sharedBy = sharedBy, lastEditedBy = event.editedBy)
                                }
                                TeamChatSharedNotesRules.Outcome(
                                    before.copy(notes = others + updated),
                                    if (toggled == null) {
                                        TeamChatSharedNotesInbox.Result.Ignored
                                    } else {
                                        TeamChatSharedNotesInbox.Result.Updated
                                    },
                                    emptyList(),
                                )
                            }
                        }

                        // Edits are handled only in the toOwner branch.
                        TeamChatSharedNote.Op.Edit ->
                            TeamChatSharedNotesRules.Outcome(before, TeamChatSharedNotesInbox.Result.Ignored, emptyList())
                    }
                }
            }
            // The results are copied out of the closure for use after update returns; outcome.data
            // is what the closure hands back to the store.
            result = outcome.result
            effects = outcome.effects
            outcome.data
        }
        // When applied is false, any effects computed in the closure are dropped.
        if (!applied) {
            // Nothing was stored; a share to a store that still waits for its PIN is reported as such.
            Timber.w("TeamChat: could not keep the note shared by ${sender.userId} in $roomId")
            if (store.recipientWaits(ownerId) && event.op == TeamChatSharedNote.Op.Share) {
                return TeamChatSharedNotesInbox.Result.WaitingForPin
            }
            return TeamChatSharedNotesInbox.Result.Ignored
        }
        // Ignored results are not logged.
        if (result != TeamChatSharedNotesInbox.Result.Ignored) {
            Timber.d("TeamChat: shared note ${event.op.value} from ${sender.userId} in $roomId: $result")
        }
        // Carry out the effects once the store update is done.
        for (effect in effects) {
            // Effects run in list order, and each branch produces at most one.
            when (effect) {
                is TeamChatSharedNotesRules.Effect.BroadcastUpdate -> relay.broadcastUpdate(ownerId.value, effect.noteId)
                is TeamChatSharedNotesRules.Effect.RelayToggle ->
                    relay.relayToggle(
                        sessionId = ownerId.value,
                        noteId = effect.noteId,
                        exceptRoomId = effect.exceptRoomId,
                        itemId = effect.itemId,
                        checked = effect.checked,
                        ts = effect.ts,
                        by = effect.by,
                    )

                is TeamChatSharedNotesRules.Effect.SendEdit -> relay.sendEdit(ownerId.value, effect.localId)
            }
        }
        // On success this is the result set by the closure, never WaitingForPin.
        return result
    }
}
