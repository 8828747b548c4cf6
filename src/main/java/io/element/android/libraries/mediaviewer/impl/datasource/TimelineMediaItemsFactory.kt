package io.element.android.libraries.mediaviewer.impl.datasource

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.userprofile.shared.isSameDay
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import kotlinx.coroutines.withContext

/**
 * Turns a room's timeline items into the gallery's items, on the computation dispatcher: the media events
 * ([LiveMediaTimeline.mediaItemOf]), newest first, each day's media after a date separator ([virtualItemFactory]).
 */
class TimelineMediaItemsFactory(
    private val dispatchers: CoroutineDispatchers,
    private val virtualItemFactory: VirtualItemFactory,
) {
    suspend fun replaceWith(timelineItems: List<MatrixTimelineItem>): List<MediaItem> = withContext(dispatchers.computation) {
        buildList {
            var previous: Long? = null
            timelineItems.asReversed().filterIsInstance<MatrixTimelineItem.Event>().forEach { item ->
                val mediaItem = LiveMediaTimeline.mediaItemOf(item) ?: return@forEach
                val timestamp = item.event.timestamp
                if (previous?.let { isSameDay(it, timestamp) } != true) add(virtualItemFactory.createDateSeparator(timestamp))
                previous = timestamp
                add(mediaItem)
            }
        }
    }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val dispatchers: Provider<CoroutineDispatchers>,
        private val virtualItemFactory: Provider<VirtualItemFactory>,
    ) : Factory<TimelineMediaItemsFactory> {
        override fun invoke() = TimelineMediaItemsFactory(dispatchers.invoke(), virtualItemFactory.invoke())
    }
}
