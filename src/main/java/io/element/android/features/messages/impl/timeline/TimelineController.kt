package io.element.android.features.messages.impl.timeline

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.TimelineProvider
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The timeline a room's messages screen shows: the room's live timeline, the only one the session's rooms give
 * (there is no timeline focused on an older event to switch to).
 */
class TimelineController(
    private val room: JoinedRustRoom,
) : TimelineProvider {
    private val activeTimeline = MutableStateFlow<Timeline>(room.liveTimeline)

    override fun activeTimelineFlow(): StateFlow<Timeline> = activeTimeline.asStateFlow()

    class MetroFactory(
        private val room: Provider<JoinedRustRoom>,
    ) : Factory<TimelineController> {
        override fun invoke(): TimelineController = newInstance(room.invoke())

        companion object {
            fun create(room: Provider<JoinedRustRoom>): MetroFactory = MetroFactory(room)

            fun newInstance(room: JoinedRustRoom): TimelineController = TimelineController(room)
        }
    }
}
