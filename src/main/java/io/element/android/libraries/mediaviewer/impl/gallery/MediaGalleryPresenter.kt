package io.element.android.libraries.mediaviewer.impl.gallery

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import io.element.android.features.contentscanner.api.ContentScannerService
import io.element.android.features.space.impl.root.SpacePresentEventHandler
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.mediaviewer.impl.datasource.TimelineMediaGalleryDataSource
import io.element.android.libraries.mediaviewer.impl.details.MediaBottomSheetState
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatChatTexts
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatTextMessage
import io.element.android.libraries.mediaviewer.impl.gallery.links.TimelineTeamChatChatTextsDataSource
import io.element.android.libraries.mediaviewer.impl.gallery.links.normalizedForSearch
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaFactory
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import io.element.android.libraries.mediaviewer.impl.model.eventId
import io.element.android.libraries.mediaviewer.impl.model.mediaInfo
import io.element.android.libraries.mediaviewer.impl.model.mediaSource
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.libraries.teamchat.TeamChatContentRestriction
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File

/**
 * What the gallery shows: the room's media grouped by day, null until the timeline is read, of which the [mode]'s are
 * listed; the item's sheet
 * ([bottomSheetState]: its details and actions, or the confirmation of its removal). While the room's content is
 * restricted, [mediaActionsBlocked] keeps its media from leaving the app; [ownUserId]'s media may be removed. While
 * [isSearchActive], the room's chat [texts] whose text holds [searchQuery] are shown ([searchResults]).
 */
data class MediaGalleryState(
    val items: List<MediaItem>?,
    val mode: MediaGalleryMode,
    val bottomSheetState: MediaBottomSheetState,
    val mediaActionsBlocked: Boolean,
    val canForward: Boolean,
    val ownUserId: String,
    val isSearchActive: Boolean,
    val searchQuery: String,
    val texts: TeamChatChatTexts,
    val searchResults: ImmutableList<TeamChatTextMessage>,
    val eventSink: (MediaGalleryEvent) -> Unit,
)

/** What the gallery shows: the room's photos and videos, or its other files. */
enum class MediaGalleryMode(val stringResource: Int) {
    Images(R.string.teamchat_gallery_mode_media),
    Files(R.string.teamchat_gallery_mode_files),
}

sealed interface MediaGalleryEvent {
    /** The media item was tapped: it opens in the viewer. */
    data class OpenItem(val item: MediaItem.Event) : MediaGalleryEvent

    data object Back : MediaGalleryEvent

    data class ChangeMode(val mode: MediaGalleryMode) : MediaGalleryEvent

    /** Asks for older ([before]) or newer items. */
    data class LoadMore(val before: Boolean) : MediaGalleryEvent

    data object LoadMoreTexts : MediaGalleryEvent

    /** Shows an item's details in the bottom sheet. */
    data class OpenInfo(val mediaItem: MediaItem.Event) : MediaGalleryEvent

    data class SaveOnDisk(val mediaItem: MediaItem.Event) : MediaGalleryEvent

    data class Share(val mediaItem: MediaItem.Event) : MediaGalleryEvent

    data class OpenWith(val mediaItem: MediaItem.Event) : MediaGalleryEvent

    data class Forward(val eventId: EventId) : MediaGalleryEvent

    data class ViewInTimeline(val eventId: EventId) : MediaGalleryEvent

    /** Asks to confirm the removal of an item's message. */
    data class ConfirmDelete(val eventId: EventId, val mediaInfo: MediaInfo, val thumbnailSource: MediaSource?) : MediaGalleryEvent

    data class Delete(val eventId: EventId) : MediaGalleryEvent

    data object CloseBottomSheet : MediaGalleryEvent

    /** The user tapped to download an item that waits for a tap. */
    data class DownloadMedia(val eventId: EventId) : MediaGalleryEvent

    data class SetSearchActive(val isActive: Boolean) : MediaGalleryEvent

    data class UpdateSearchQuery(val query: String) : MediaGalleryEvent
}

/**
 * The media gallery of a room: the media [dataSource] reads from the room's timeline; opening one or going back is
 * [navigator]'s callback's to do. An item's details, its sharing, saving, opening with another app and removal go
 * through the first commit's [SpacePresentEventHandler] (its gallery variant). The other values are those
 * [MediaGalleryNode] hands it (the first commit's form); the snackbar and the content scanner are not read yet. The
 * chat texts come from [chatTextsDataSource].
 */
@Suppress("unused")
internal class MediaGalleryPresenter(
    val navigator: MediaGalleryNode,
    private val room: BaseRoom,
    private val dataSource: TimelineMediaGalleryDataSource,
    private val localMediaFactory: AndroidLocalMediaFactory,
    private val mediaLoader: RustMediaLoader,
    private val localMediaActions: AndroidLocalMediaActions,
    private val snackbarDispatcher: SnackbarDispatcher,
    private val contentScannerService: ContentScannerService,
    val mediaDownloads: DefaultTeamChatMediaDownloads,
    private val contentRestriction: TeamChatContentRestriction,
    private val chatTextsDataSource: TimelineTeamChatChatTextsDataSource?,
) : Presenter<MediaGalleryState> {
    /** The cached copy last handed to an action; the next action replaces it. */
    private var lastTempFile: File? = null

    @Composable
    override fun present(): MediaGalleryState {
        val scope = rememberCoroutineScope()
        val items = remember { dataSource.groupedMediaItemsFlow() }.collectAsState(initial = null)
        val mediaActionsBlocked = remember { contentRestriction.isRestrictedFlow(room.roomId) }.collectAsState(false)
        val settings by mediaDownloads.settings.collectAsState()
        val downloadedEventIds by mediaDownloads.downloadedEventIds.collectAsState()
        val bottomSheetState = remember { mutableStateOf<MediaBottomSheetState>(MediaBottomSheetState.Hidden) }
        val mode = remember { mutableStateOf(MediaGalleryMode.Images) }
        val searchActive = remember { mutableStateOf(false) }
        val searchQuery = remember { mutableStateOf("") }
        val texts by remember { chatTextsDataSource?.chatTextsFlow() ?: emptyFlow() }.collectAsState(TeamChatChatTexts())
        val searchResults = remember(texts, searchQuery.value) {
            val query = normalizedForSearch(searchQuery.value)
            texts.messages.filter { normalizedForSearch(it.body).contains(query) }.toImmutableList()
        }
        val downloads = TeamChatGalleryDownloads(room.sessionId.value, settings, downloadedEventIds.toImmutableSet())
        // The item actions, modes and search go through the first commit's gallery handler.
        val handler = SpacePresentEventHandler.forMediaGallery(
            scope, this, mediaActionsBlocked, bottomSheetState, mode, mediaActionsBlocked, downloads, items, searchActive, searchQuery,
        )
        return MediaGalleryState(
            items.value, mode.value, bottomSheetState.value, mediaActionsBlocked.value, navigator.canForward(), room.sessionId.value,
            searchActive.value, searchQuery.value, texts, searchResults,
        ) { event ->
            when (event) {
                is MediaGalleryEvent.OpenItem -> navigator.callback.onItemClick(event.item)
                MediaGalleryEvent.Back -> navigator.callback.onBackClick()
                else -> handler(event)
            }
        }
    }

    /** The gallery reads the room's whole live timeline: nothing is left to page in, [before] or after. */
    suspend fun loadMore(@Suppress("UNUSED_PARAMETER") before: Boolean) = Unit

    /** Pages older chat texts in from the room's timeline. */
    suspend fun loadMoreTexts() {
        chatTextsDataSource?.loadOlder()
    }

    /** Removes the message of [eventId] from the room, through the joined room's timeline that the gallery reads. */
    suspend fun deleteMediaItem(eventId: EventId) {
        dataSource.mediaTimeline.room.liveTimeline.redactEvent(eventId, null).onFailure { Timber.e(it, "Failed to delete the media") }
    }

    suspend fun saveOnDisk(event: MediaGalleryEvent.SaveOnDisk, bottomSheetState: MutableState<MediaBottomSheetState>, mediaActionsState: State<*>) =
        withLocalMedia(event.mediaItem, bottomSheetState, mediaActionsState, localMediaActions::saveOnDisk)

    suspend fun share(event: MediaGalleryEvent.Share, bottomSheetState: MutableState<MediaBottomSheetState>, mediaActionsState: State<*>) =
        withLocalMedia(event.mediaItem, bottomSheetState, mediaActionsState, localMediaActions::share)

    suspend fun openWith(event: MediaGalleryEvent.OpenWith, bottomSheetState: MutableState<MediaBottomSheetState>, mediaActionsState: State<*>) =
        withLocalMedia(event.mediaItem, bottomSheetState, mediaActionsState, localMediaActions::open)

    /** Closes the sheet, downloads [item]'s file into the cache and hands it to [action]. */
    private suspend fun withLocalMedia(
        item: MediaItem.Event,
        bottomSheetState: MutableState<MediaBottomSheetState>,
        @Suppress("UNUSED_PARAMETER") mediaActionsState: State<*>,
        action: suspend (LocalMedia) -> Result<Unit>,
    ) {
        bottomSheetState.value = MediaBottomSheetState.Hidden
        val info = item.mediaInfo
        withContext(Dispatchers.IO) {
            mediaLoader.loadMediaContent(item.mediaSource).mapCatching { bytes ->
                lastTempFile?.delete()
                val file = File.createTempFile("gallery-", "-" + info.filename).apply { writeBytes(bytes) }
                lastTempFile = file
                localMediaFactory.createFromUri(Uri.fromFile(file), info.mimeType, info.filename, info.senderId)
            }
        }.mapCatching { action(it).getOrThrow() }.onFailure { Timber.e(it, "Failed to handle the media") }
    }

    /** Shows [event]'s item's details in the bottom sheet. */
    fun openInfo(
        event: MediaGalleryEvent.OpenInfo,
        @Suppress("UNUSED_PARAMETER") downloads: TeamChatGalleryDownloads,
        @Suppress("UNUSED_PARAMETER") mediaItemsState: State<*>,
        bottomSheetState: MutableState<MediaBottomSheetState>,
    ) {
        val item = event.mediaItem
        val eventId = item.eventId ?: return
        bottomSheetState.value = MediaBottomSheetState.Details(eventId, item.mediaInfo, (item as? MediaItem.Image)?.thumbnailSource ?: (item as? MediaItem.Video)?.thumbnailSource)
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
