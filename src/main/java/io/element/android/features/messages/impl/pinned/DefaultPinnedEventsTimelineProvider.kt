package io.element.android.features.messages.impl.pinned

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.sync.RustSyncService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Gives the timeline of a room's pinned events (its `m.room.pinned_events` state), which the pinned messages banner
 * shows.
 */
class DefaultPinnedEventsTimelineProvider(
    private val room: JoinedRustRoom,
    // The room's events come from the server stand-in directly; the session's sync is not waited for.
    @Suppress("unused") private val syncService: RustSyncService,
    private val dispatchers: CoroutineDispatchers,
) {
    val timelineStateFlow: StateFlow<AsyncData<Timeline>> = MutableStateFlow(AsyncData.Success(PinnedEventsTimeline(room, dispatchers)))

    /** The room's live timeline narrowed to its pinned events, in the order they were pinned; it sends as the live one does. */
    private class PinnedEventsTimeline(
        private val room: JoinedRustRoom,
        dispatchers: CoroutineDispatchers,
    ) : Timeline by room.liveTimeline {
        // The live timeline's items come again with each event of the room, a change of the pinned events too.
        override val timelineItems: Flow<List<MatrixTimelineItem>> = room.liveTimeline.timelineItems.map { items ->
            val events = items.filterIsInstance<MatrixTimelineItem.Event>().associateBy { it.event.eventId }
            room.pinnedEventIds().mapNotNull { events[it] }
        }.flowOn(dispatchers.computation)

        override fun close() = Unit
    }

    class MetroFactory(
        private val room: Provider<JoinedRustRoom>,
        private val syncService: Provider<RustSyncService>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) : Factory<DefaultPinnedEventsTimelineProvider> {
        override fun invoke(): DefaultPinnedEventsTimelineProvider = newInstance(room.invoke(), syncService.invoke(), dispatchers.invoke())

        companion object {
            fun create(
                room: Provider<JoinedRustRoom>,
                syncService: Provider<RustSyncService>,
                dispatchers: Provider<CoroutineDispatchers>,
            ): MetroFactory = MetroFactory(room, syncService, dispatchers)

            fun newInstance(room: JoinedRustRoom, syncService: RustSyncService, dispatchers: CoroutineDispatchers) =
                DefaultPinnedEventsTimelineProvider(room, syncService, dispatchers)
        }
    }
}
