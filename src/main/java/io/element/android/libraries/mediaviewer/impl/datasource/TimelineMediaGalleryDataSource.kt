package io.element.android.libraries.mediaviewer.impl.datasource

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The media gallery's items of [room] (the graph passes it; the timeline and visibility are its own): the media of its live timeline ([mediaTimeline]) that may be seen
 * ([visibility]: not hidden, expired or cleared), newest first and grouped by day ([itemsFactory]).
 */
internal class TimelineMediaGalleryDataSource(
    @Suppress("unused") private val room: BaseRoom,
    val mediaTimeline: LiveMediaTimeline,
    private val itemsFactory: TimelineMediaItemsFactory,
    @Suppress("unused") private val postProcessor: MediaItemsPostProcessor,
    private val visibility: TeamChatGalleryVisibility,
) {
    fun groupedMediaItemsFlow(): Flow<List<MediaItem>> =
        visibility.visibleItems(mediaTimeline.timelineItems).map { itemsFactory.replaceWith(it) }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val room: Provider<out BaseRoom>,
        private val mediaTimeline: Provider<LiveMediaTimeline>,
        private val itemsFactory: Provider<TimelineMediaItemsFactory>,
        private val postProcessor: Provider<MediaItemsPostProcessor>,
        private val visibility: Provider<TeamChatGalleryVisibility>,
    ) : Factory<TimelineMediaGalleryDataSource> {
        override fun invoke() = TimelineMediaGalleryDataSource(
            room.invoke(),
            mediaTimeline.invoke(),
            itemsFactory.invoke(),
            postProcessor.invoke(),
            visibility.invoke(),
        )
    }
}
