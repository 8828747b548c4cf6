package io.element.android.features.messages.impl.timeline.factories

import dev.zacsweers.metro.Provider
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemEventFactory
import io.element.android.features.messages.impl.timeline.factories.virtual.TimelineItemVirtualFactory
import io.element.android.features.messages.impl.timeline.groups.TimelineItemGrouper
import io.element.android.features.messages.impl.timeline.components.receipt.ReadReceiptData
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.components.receipt.TimelineItemReadReceipts
import io.element.android.features.userprofile.shared.isSameDay
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.ui.messages.reply.InReplyToDetails
import io.element.android.libraries.matrix.ui.messages.reply.InReplyToMetadata
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

/**
 * Makes the messages screen's items of a timeline's events, newest first, off the main thread; those in [pinnedEventIds] are
 * marked pinned, and each event carries the read receipts standing on it, told by the room's members' names. After each
 * day's oldest event comes that day's separator ([virtualItemFactory]), which the screen shows above the day's messages.
 * A reply carries the message it answers, its sender and text, when the timeline holds it.
 */
class TimelineItemsFactory(
    eventItemFactoryCreator: TimelineItemEventFactory.Creator,
    private val dispatchers: CoroutineDispatchers,
    private val virtualItemFactory: TimelineItemVirtualFactory,
) {
    private val eventItemFactory = eventItemFactoryCreator.create()
    private val replacedItems = MutableSharedFlow<ImmutableList<TimelineItem>>(replay = 1)

    /** The items of the timeline each time it is handed to [replaceWith] (equal items again too: the room may have changed). */
    val timelineItems: Flow<ImmutableList<TimelineItem>> = replacedItems

    suspend fun createTimelineItems(
        items: List<MatrixTimelineItem>,
        pinnedEventIds: List<EventId>,
        roomMembers: List<RoomMember> = emptyList(),
    ): ImmutableList<TimelineItem> = withContext(dispatchers.computation) {
        val members = roomMembers.associateBy { it.userId }
        val byId = items.filterIsInstance<MatrixTimelineItem.Event>().associateBy { it.event.eventId }
        val events = items.filterIsInstance<MatrixTimelineItem.Event>().mapNotNull { item ->
            eventItemFactory.create(item)?.copy(
                readReceiptState = TimelineItemReadReceipts(
                    item.event.receipts.map { ReadReceiptData(it.userId, members[it.userId]?.displayName, members[it.userId]?.avatarUrl, it.timestamp) }
                        .toImmutableList(),
                ),
                inReplyTo = (item.event.content as? MessageContent)?.inReplyTo?.let { answered -> inReplyToOf(answered, byId[answered]) },
            )
        }
            .map { if (it.eventId in pinnedEventIds) it.copy(isPinned = true) else it }
            .asReversed()
        buildList {
            events.forEachIndexed { index, event ->
                add(event)
                val older = events.getOrNull(index + 1)
                if (older == null || !isSameDay(older.sentTimeMillis, event.sentTimeMillis)) add(virtualItemFactory.createDaySeparator(event.sentTimeMillis))
            }
        }.toImmutableList()
    }

    /** The message [eventId] that a reply answers, as [answered] (none: the timeline doesn't hold it, or it was removed) shows it. */
    private fun inReplyToOf(eventId: EventId, answered: MatrixTimelineItem.Event?): InReplyToDetails {
        val event = answered?.event ?: return InReplyToDetails.NotFound(eventId)
        val content = event.content as? MessageContent ?: return InReplyToDetails.NotFound(eventId)
        val senderName = (event.senderProfile as? ProfileDetails.Ready)?.displayName ?: event.sender.value
        return InReplyToDetails.Ready(eventId, senderName, event.senderProfile, InReplyToMetadata(content.body))
    }

    /** Makes the items of [timelineItems] with the receipts told by [roomMembers] and hands them on through [timelineItems]. */
    suspend fun replaceWith(timelineItems: List<MatrixTimelineItem>, roomMembers: List<RoomMember>, @Suppress("UNUSED_PARAMETER") isDm: Boolean) {
        replacedItems.emit(createTimelineItems(timelineItems, emptyList(), roomMembers))
    }

    /** Metro's assisted factory: one items factory for each timeline presenter. */
    fun interface Creator {
        fun create(): TimelineItemsFactory

        class Impl(private val delegateFactory: MetroFactory) : Creator {
            override fun create(): TimelineItemsFactory = delegateFactory.newInstance()
        }
    }

    /**
     * The room graph's factory. It also hands over the factory of the timeline's virtual items and the grouper of
     * consecutive state events; the items made here hold no state events, so the grouper is not read.
     */
    class MetroFactory(
        private val eventItemFactoryCreator: Provider<TimelineItemEventFactory.Creator>,
        private val dispatchers: Provider<CoroutineDispatchers>,
        private val virtualItemFactory: Provider<*>,
        @Suppress("unused") private val timelineItemGrouper: Provider<TimelineItemGrouper>,
    ) {
        fun newInstance(): TimelineItemsFactory = TimelineItemsFactory(
            eventItemFactoryCreator.invoke(),
            dispatchers.invoke(),
            virtualItemFactory.invoke() as TimelineItemVirtualFactory,
        )
    }
}
