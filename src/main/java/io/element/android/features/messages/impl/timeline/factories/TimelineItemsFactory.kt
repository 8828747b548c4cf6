package io.element.android.features.messages.impl.timeline.factories

import dev.zacsweers.metro.Provider
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemEventFactory
import io.element.android.features.messages.impl.timeline.groups.TimelineItemGrouper
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.withContext

/** Makes the messages screen's items of a timeline's events, newest first, off the main thread; those in [pinnedEventIds] are marked pinned. */
class TimelineItemsFactory(
    eventItemFactoryCreator: TimelineItemEventFactory.Creator,
    private val dispatchers: CoroutineDispatchers,
) {
    private val eventItemFactory = eventItemFactoryCreator.create()

    suspend fun createTimelineItems(items: List<MatrixTimelineItem>, pinnedEventIds: List<EventId>): ImmutableList<TimelineItem> =
        withContext(dispatchers.computation) {
            items.filterIsInstance<MatrixTimelineItem.Event>().mapNotNull(eventItemFactory::create)
                .map { if (it.eventId in pinnedEventIds) it.copy(isPinned = true) else it }
                .asReversed().toImmutableList()
        }

    /** Metro's assisted factory: one items factory for each timeline presenter. */
    fun interface Creator {
        fun create(): TimelineItemsFactory

        class Impl(private val delegateFactory: MetroFactory) : Creator {
            override fun create(): TimelineItemsFactory = delegateFactory.newInstance()
        }
    }

    /**
     * The room graph's factory. It also hands over the factory of the timeline's virtual items (R8 left it as another
     * class's factory, which the tree does not hold) and the grouper of consecutive state events; the items made here
     * hold no state events and no virtual items, so neither is read.
     */
    class MetroFactory(
        private val eventItemFactoryCreator: Provider<TimelineItemEventFactory.Creator>,
        private val dispatchers: Provider<CoroutineDispatchers>,
        @Suppress("unused") private val virtualItemFactory: Provider<*>,
        @Suppress("unused") private val timelineItemGrouper: Provider<TimelineItemGrouper>,
    ) {
        fun newInstance(): TimelineItemsFactory = TimelineItemsFactory(eventItemFactoryCreator.invoke(), dispatchers.invoke())
    }
}
