/*
 * Moves the read receipts of other users forward to the events named by team chat admin receipts
 * before the timeline is rebuilt. A first pass records each event id's position and the latest
 * position holding each user's receipt. Each admin receipt is then resolved to a target index, and
 * the user's receipt is moved only when the target lies later than their current one. The adjusted
 * list and the room members go to timelineItemsFactory.replaceWith. The caller gets back the
 * untouched input list.
 */
package io.element.android.features.messages.impl.timeline

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomMembersState
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.Receipt
import io.element.android.libraries.teamchat.TeamChatAdminReceipt

import kotlinx.collections.immutable.toImmutableList

/**
 * Moves the team chat admin receipts of other users onto the matching timeline events, hands the
 * result to the timeline items factory and returns the original items.
 */
suspend fun TimelinePresenter.mergeTeamChatReceiptsAndReplaceItems(
    items: List<MatrixTimelineItem>,
    membersState: RoomMembersState,
    isDm: Boolean,
    adminReceipts: Map<UserId, TeamChatAdminReceipt>,
): List<MatrixTimelineItem> {
    val sessionId = room.baseRoom.sessionId
    // With no admin receipts or no items, the factory receives the input list as is.
    val timelineItems = if (adminReceipts.isNotEmpty() && items.isNotEmpty()) {
        val eventIndexes = HashMap<EventId, Int>()
        // Index of the latest event holding a receipt of each user
        val latestReceiptIndexes = HashMap<UserId, Int>()
        items.forEachIndexed { index, item ->
            if (item is MatrixTimelineItem.Event) {
                // If an event id appears twice, the later index overwrites the earlier one.
                item.eventId?.let { eventIndexes[it] = index }
                item.event.receipts.forEach { receipt ->
                    latestReceiptIndexes[receipt.userId] = maxOf(index, latestReceiptIndexes[receipt.userId] ?: -1)
                }
            }
        }

        val addedReceipts = HashMap<Int, MutableList<Receipt>>()
        val movedUsers = HashMap<Int, MutableSet<UserId>>()
        for ((userId, adminReceipt) in adminReceipts) {
            // Receipts for the current session's own user are never merged.
            if (userId.value == sessionId.value) continue
            // Without a loaded event, fall back to the latest event sent at or before the receipt's event timestamp
            val targetIndex = eventIndexes[EventId(adminReceipt.eventId)]
                ?: adminReceipt.eventTimestamp?.let { eventTimestamp ->
                    items.indexOfLast {
                        // The fallback only accepts events that have an id. Example: event
                        // timestamps 100, 200, 300 and an eventTimestamp of 250 give index 1. If
                        // no event qualifies, indexOfLast returns -1, takeIf turns that into null
                        // and the receipt is skipped.
                        it is MatrixTimelineItem.Event && it.eventId != null && it.event.timestamp <= eventTimestamp
                    }.takeIf { it >= 0 }
                }
                ?: continue
            val previousIndex = latestReceiptIndexes[userId]
            // Receipts only move forward. With a previous index of 5 and a target of 3 nothing
            // changes. With a previous index of 2 and a target of 4, the receipt is removed at 2
            // and added at 4.
            if (previousIndex == null || previousIndex < targetIndex) {
                if (previousIndex != null) {
                    movedUsers.getOrPut(previousIndex) { LinkedHashSet() }.add(userId)
                }
                val timestamp = adminReceipt.timestamp
                    ?: (items[targetIndex] as MatrixTimelineItem.Event).event.timestamp
                addedReceipts.getOrPut(targetIndex) { ArrayList() }.add(Receipt(userId, timestamp))
            }
        }

        // movedUsers only gains entries alongside an addition, so checking addedReceipts alone
        // decides whether the list is rebuilt.
        if (addedReceipts.isNotEmpty()) {
            items.mapIndexed { index, item ->
                val added = addedReceipts[index]
                val moved = movedUsers[index]
                if (item is MatrixTimelineItem.Event && (added != null || moved != null)) {
                    // Moved users lose their old receipt here before the added ones are appended
                    // and everything is sorted newest first.
                    val receipts = item.event.receipts
                        .filterNot { moved != null && it.userId in moved }
                        .plus(added.orEmpty())
                        .sortedByDescending { it.timestamp }
                        .toImmutableList()
                    // The uniqueId is kept so the rebuilt item still matches the same timeline
                    // row.
                    MatrixTimelineItem.Event(item.uniqueId, item.event.copy(receipts = receipts))
                } else {
                    item
                }
            }
        } else {
            items
        }
    } else {
        items
    }

    val roomMembers = membersState.roomMembers().orEmpty()
    timelineItemsFactory.replaceWith(timelineItems, roomMembers, isDm)
    // The merged list only reaches the factory; callers keep the unmerged items.
    return items
}
