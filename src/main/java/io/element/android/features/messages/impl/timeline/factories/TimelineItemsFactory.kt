package io.element.android.features.messages.impl.timeline.factories

import dev.zacsweers.metro.Provider
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemEventFactory
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.withContext

/** Makes the messages screen's items of a timeline's events, newest first, off the main thread. */
class TimelineItemsFactory(
    eventItemFactoryCreator: TimelineItemEventFactory.Creator,
    private val dispatchers: CoroutineDispatchers,
) {
    private val eventItemFactory = eventItemFactoryCreator.create()

    suspend fun createTimelineItems(items: List<MatrixTimelineItem>): ImmutableList<TimelineItem> = withContext(dispatchers.computation) {
        items.filterIsInstance<MatrixTimelineItem.Event>().mapNotNull(eventItemFactory::create).asReversed().toImmutableList()
    }

    /** Metro's assisted factory: one items factory for each timeline presenter. */
    fun interface Creator {
        fun create(): TimelineItemsFactory

        class Impl(private val delegateFactory: MetroFactory) : Creator {
            override fun create(): TimelineItemsFactory = delegateFactory.newInstance()
        }
    }

    class MetroFactory(
        private val eventItemFactoryCreator: Provider<TimelineItemEventFactory.Creator>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) {
        fun newInstance(): TimelineItemsFactory = TimelineItemsFactory(eventItemFactoryCreator.invoke(), dispatchers.invoke())
    }
}
