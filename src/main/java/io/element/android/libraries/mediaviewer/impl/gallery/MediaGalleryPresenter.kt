package io.element.android.libraries.mediaviewer.impl.gallery

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import io.element.android.features.contentscanner.api.ContentScannerService
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import io.element.android.libraries.mediaviewer.impl.datasource.TimelineMediaGalleryDataSource
import io.element.android.libraries.mediaviewer.impl.gallery.links.TimelineTeamChatChatTextsDataSource
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaFactory
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.libraries.teamchat.TeamChatContentRestriction

/** What the gallery shows: the room's media grouped by day, null until the timeline is read. */
data class MediaGalleryState(
    val items: List<MediaItem>?,
    val eventSink: (MediaGalleryEvent) -> Unit,
)

sealed interface MediaGalleryEvent {
    /** The media item was tapped: it opens in the viewer. */
    data class OpenItem(val item: MediaItem.Event) : MediaGalleryEvent

    data object Back : MediaGalleryEvent
}

/**
 * The media gallery of a room: the media [dataSource] reads from the room's timeline; opening one or going back is
 * [navigator]'s callback's to do. The other values are those [MediaGalleryNode] hands it (the first commit's form);
 * this plain gallery reads none of them yet.
 */
@Suppress("unused")
internal class MediaGalleryPresenter(
    private val navigator: MediaGalleryNode,
    private val room: BaseRoom,
    private val dataSource: TimelineMediaGalleryDataSource,
    private val localMediaFactory: AndroidLocalMediaFactory,
    private val mediaLoader: RustMediaLoader,
    private val localMediaActions: AndroidLocalMediaActions,
    private val snackbarDispatcher: SnackbarDispatcher,
    private val contentScannerService: ContentScannerService,
    private val mediaDownloads: DefaultTeamChatMediaDownloads,
    private val contentRestriction: TeamChatContentRestriction,
    private val chatTextsDataSource: TimelineTeamChatChatTextsDataSource?,
) : Presenter<MediaGalleryState> {
    @Composable
    override fun present(): MediaGalleryState {
        val items by remember { dataSource.groupedMediaItemsFlow() }.collectAsState(initial = null)
        return MediaGalleryState(items) { event ->
            when (event) {
                is MediaGalleryEvent.OpenItem -> navigator.callback.onItemClick(event.item)
                MediaGalleryEvent.Back -> navigator.callback.onBackClick()
            }
        }
    }

    /** The node builds its presenter from the values of [delegateFactory]. */
    interface Factory {
        class Impl(@JvmField val delegateFactory: MetroFactory) : Factory
    }

    /** Metro's factory of the presenter's values, as the room graph gives them. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
        @JvmField val dataSource: Provider<*>,
        @JvmField val localMediaFactory: Provider<*>,
        @JvmField val mediaLoader: Provider<*>,
        @JvmField val localMediaActions: Provider<*>,
        @JvmField val snackbarDispatcher: Provider<*>,
        @JvmField val contentScannerService: Provider<*>,
        @JvmField val mediaDownloads: Provider<*>,
        @JvmField val contentRestriction: Provider<*>,
        @JvmField val chatTextsDataSource: Provider<*>,
    )
}
