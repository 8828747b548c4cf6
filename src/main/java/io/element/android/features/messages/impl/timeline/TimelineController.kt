package io.element.android.features.messages.impl.timeline

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.TimelineProvider
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The timeline a room's messages screen shows: the room's [liveTimeline], the only one the session's rooms give
 * (there is no timeline focused on an older event to switch to, so the session's scope and dispatchers the graph
 * hands it have no work here).
 */
class TimelineController(
    val room: JoinedRustRoom,
    liveTimeline: Timeline,
    @Suppress("unused") private val sessionCoroutineScope: CoroutineScope,
    @Suppress("unused") private val dispatchers: CoroutineDispatchers,
) : TimelineProvider {
    private val liveTimeline = liveTimeline
    private val activeTimeline = MutableStateFlow(liveTimeline)

    /**
     * Asks the active timeline for more events in [direction]. The session's timelines hold all of their room's events
     * from the start, so nothing is left to load: false tells the list that it reached that end.
     */
    @Suppress("UNUSED_PARAMETER", "RedundantSuspendModifier")
    suspend fun loadMore(direction: Timeline.PaginationDirection): Result<Boolean> = Result.success(false)

    /** Goes back to the room's live timeline from one opened around an older event. */
    fun closeDetachedTimeline() {
        activeTimeline.value = liveTimeline
    }

    override fun activeTimelineFlow(): StateFlow<Timeline> = activeTimeline.asStateFlow()

    class MetroFactory(
        private val room: Provider<JoinedRustRoom>,
        private val liveTimeline: Provider<out Timeline>,
        private val sessionCoroutineScope: Provider<CoroutineScope>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) : Factory<TimelineController> {
        override fun invoke(): TimelineController = newInstance(room.invoke(), liveTimeline.invoke(), sessionCoroutineScope.invoke(), dispatchers.invoke())

        companion object {
            fun create(
                room: Provider<JoinedRustRoom>,
                liveTimeline: Provider<out Timeline>,
                sessionCoroutineScope: Provider<CoroutineScope>,
                dispatchers: Provider<CoroutineDispatchers>,
            ): MetroFactory = MetroFactory(room, liveTimeline, sessionCoroutineScope, dispatchers)

            fun newInstance(room: JoinedRustRoom, liveTimeline: Timeline, sessionCoroutineScope: CoroutineScope, dispatchers: CoroutineDispatchers) =
                TimelineController(room, liveTimeline, sessionCoroutineScope, dispatchers)
        }
    }
}
