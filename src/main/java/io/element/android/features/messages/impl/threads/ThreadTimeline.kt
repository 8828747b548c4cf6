package io.element.android.features.messages.impl.threads

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.timeline.RustTimeline
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * One thread of [room]: the room's live timeline narrowed to the thread's root and its answers (its refused ones too). What it sends goes into
 * the thread; closing it leaves the room's timeline open.
 */
class ThreadTimeline(
    private val room: JoinedRustRoom,
    val threadRoot: ThreadId,
) : Timeline by RustTimeline(room.baseRoom, threadRoot, room.liveTimeline) {
    private val rootId = EventId(threadRoot.value)

    override val timelineItems: Flow<List<MatrixTimelineItem>> = room.liveTimeline.timelineItems.map { items ->
        val inThread = room.threadsListService.threadEventIds(rootId)
        // The thread's own sends that the server refused are kept in the room's timeline; they show here too.
        items.filter { it is MatrixTimelineItem.Event && (it.eventId in inThread || room.liveTimeline.isFailedIn(it, threadRoot)) }
    }

    override fun close() = Unit
}
