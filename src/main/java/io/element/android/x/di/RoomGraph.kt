package io.element.android.x.di

import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.timeline.TimelineProvider
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsSendMessageWatcher

/**
 * The graph of one joined room: the node factories of the screens that need the room, and what the room's screens
 * share: the watcher of sent messages, the pinned events' timeline and the timeline shown now.
 */
interface RoomGraph : NodeFactoriesBindings {
    val analyticsSendMessageWatcher: NoopAnalyticsSendMessageWatcher
    val pinnedEventsTimelineProvider: DefaultPinnedEventsTimelineProvider
    val timelineProvider: TimelineProvider

    /** Creates a room's graph from the joined room and its base room (a session graph is one). */
    interface Factory {
        fun create(joinedRustRoom: JoinedRustRoom, baseRoom: BaseRoom): RoomGraph
    }
}
