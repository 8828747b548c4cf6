/*
 * Shows the gallery screen from a MediaGalleryState and turns each tap, long press and query
 * change into a MediaGalleryEvent sent through the state's eventSink; the screen never changes the
 * state itself. mediaGalleryContent feeds the node's presenter state to MediaGalleryView on each
 * recomposition. MediaGalleryView shows either the chat-text search or the mode chips above the
 * item list, and draws the sheet layer after the Scaffold. MediaGalleryItems narrows the
 * presenter's day-grouped list with itemsOf. MediaGallerySheet finds items again by event id for
 * actions that need the whole item.
 */
package io.element.android.libraries.mediaviewer.impl.gallery

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatFilterChip
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.designsystem.utils.`ForceOrientationKt$$ExternalSyntheticLambda0`
import io.element.android.libraries.designsystem.utils.LoweredContent
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.mediaviewer.impl.details.MediaBottomSheetState
import io.element.android.libraries.mediaviewer.impl.details.MediaDetailsBottomSheet
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatChatSearch
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import io.element.android.libraries.mediaviewer.impl.model.eventId
import io.element.android.libraries.mediaviewer.impl.model.mediaInfo

/** [MediaGalleryNode]'s content: its presenter's state shown by [MediaGalleryView]. */
fun mediaGalleryContent(node: MediaGalleryNode, modifier: Modifier): @Composable () -> Unit = {
    MediaGalleryView(node.presenter.present(), modifier)
}

/**
 * The room's photos and videos, or (its chips) its other files, by day, each item its file's name; tapping one opens it,
 * holding it shows its details and actions. The search button shows the room's chat texts in its place, narrowed by the
 * typed query; back leaves the search.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MediaGalleryView(state: MediaGalleryState, modifier: Modifier = Modifier) {
    // Back first closes an open search and only otherwise leaves the gallery. In this file, the
    // search is entered only from the top bar's button, which is hidden while searching.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.teamchat_gallery_title)) },
                navigationIcon = {
                    BackButton(onClick = { state.eventSink(if (state.isSearchActive) MediaGalleryEvent.SetSearchActive(false) else MediaGalleryEvent.Back) })
                },
                actions = {
                    if (!state.isSearchActive) {
                        IconButton(onClick = { state.eventSink(MediaGalleryEvent.SetSearchActive(true)) }) {
                            LoweredContent(1461613635, `ForceOrientationKt$$ExternalSyntheticLambda0`(23))
                        }
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Search and the media list are never composed together, so coming back from the
            // search builds the list anew.
            if (state.isSearchActive) {
                // A result's eventId is a plain String here and is wrapped into EventId before
                // ViewInTimeline is sent.
                TeamChatChatSearch(
                    query = state.searchQuery,
                    chatTexts = state.texts,
                    results = state.searchResults,
                    onQueryChange = { state.eventSink(MediaGalleryEvent.UpdateSearchQuery(it)) },
                    onResultClick = { state.eventSink(MediaGalleryEvent.ViewInTimeline(EventId(it.eventId))) },
                    onLoadOlder = { state.eventSink(MediaGalleryEvent.LoadMoreTexts) },
                )
            } else {
                // The chip row scrolls sideways, so chips wider than the screen can still be
                // reached.
                Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(16.dp, 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Adds one chip for each MediaGalleryMode entry, in declaration order (Images,
                    // then Files). The chip equal to state.mode shows as selected, and tapping any
                    // chip, even the selected one, sends ChangeMode.
                    for (entry in MediaGalleryMode.entries) {
                        TeamChatFilterChip(stringResource(entry.stringResource), state.mode == entry, { state.eventSink(MediaGalleryEvent.ChangeMode(entry)) })
                    }
                }
                MediaGalleryItems(state)
            }
        }
    }
    // Composed outside the Scaffold's content, so a sheet or dialog shows whether the search or
    // the list is on screen.
    MediaGallerySheet(state)
}

/** The room's items of the state's mode, by day; tapping one opens it, holding it shows its sheet. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun MediaGalleryItems(state: MediaGalleryState) {
    // Keyed on both the items and the mode, so switching mode filters again without a new list
    // from the presenter. Null items, meaning the timeline is not read yet, stay null rather than
    // becoming empty.
    val items = remember(state.items, state.mode) { state.items?.let { itemsOf(state.mode, it) } }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The order of these cases matters: null means loading and must be tested before isEmpty.
        // An empty result after filtering, for example a room with only photos shown in Files
        // mode, shows the empty text.
        when {
            items == null -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            items.isEmpty() -> Text(stringResource(R.string.teamchat_gallery_empty), Modifier.align(Alignment.Center))
            else -> LazyColumn(Modifier.fillMaxSize()) {
                items(items) { item ->
                    when (item) {
                        is MediaItem.DateSeparator -> Text(item.formattedDate, Modifier.padding(16.dp, 8.dp))
                        // A LoadingIndicator item is kept by itemsOf, since it is not an Event,
                        // and shows as a spinner row in its place in the list.
                        MediaItem.LoadingIndicator -> CircularProgressIndicator(Modifier.padding(16.dp))
                        is MediaItem.Event -> Text(
                            item.mediaInfo.filename,
                            Modifier.combinedClickable(
                                onLongClick = { state.eventSink(MediaGalleryEvent.OpenInfo(item)) },
                                onClick = { state.eventSink(MediaGalleryEvent.OpenItem(item)) },
                            ).padding(16.dp, 12.dp),
                        )
                    }
                }
            }
        }
    }
}

/** [items] of [mode]: the photos and videos, or the other files; a day's separator stays while the day has such items. */
private fun itemsOf(mode: MediaGalleryMode, items: List<MediaItem>): List<MediaItem> {
    // Keeps every item that is not an Event, such as separators and loading indicators. An Event
    // is kept when its being an Image or Video matches whether the mode is Images. Files mode
    // therefore keeps every other event kind. Example in Images mode: [Sep(Mon), Image, File,
    // Sep(Tue), File] becomes [Sep(Mon), Image, Sep(Tue)].
    val kept = items.filter { it !is MediaItem.Event || (it is MediaItem.Image || it is MediaItem.Video) == (mode == MediaGalleryMode.Images) }
    // A separator survives only if a next item exists and is not another separator. Continuing the
    // example, Sep(Tue) is last and is dropped, giving [Sep(Mon), Image]. A separator followed by
    // a LoadingIndicator is kept.
    return kept.filterIndexed { index, item -> item !is MediaItem.DateSeparator || kept.getOrNull(index + 1).let { it != null && it !is MediaItem.DateSeparator } }
}

/** The held item's details and actions, or the confirmation of its removal. */
@Composable
private fun MediaGallerySheet(state: MediaGalleryState) {
    // Returns null while the list is still null or once no event in it has this id, for example
    // after its removal. In that case withItem sends nothing.
    fun item(eventId: EventId) = state.items?.filterIsInstance<MediaItem.Event>()?.firstOrNull { it.eventId == eventId }
    fun withItem(eventId: EventId, event: (MediaItem.Event) -> MediaGalleryEvent) = item(eventId)?.let { state.eventSink(event(it)) }
    // Share, download and open-with need the whole MediaItem.Event, so they go through withItem,
    // while forward, delete and view-in-timeline need only the id. canDelete compares the sender
    // with ownUserId, which the presenter fills from the session id. Confirming a removal sends
    // Delete and then CloseBottomSheet, in that order.
    when (val sheet = state.bottomSheetState) {
        is MediaBottomSheetState.Details -> MediaDetailsBottomSheet(
            state = sheet,
            onViewInTimeline = { state.eventSink(MediaGalleryEvent.ViewInTimeline(it)) },
            onShare = { withItem(it, MediaGalleryEvent::Share) },
            onForward = { state.eventSink(MediaGalleryEvent.Forward(it)) },
            onDownload = { withItem(it, MediaGalleryEvent::SaveOnDisk) },
            onOpenWith = { withItem(it, MediaGalleryEvent::OpenWith) },
            onDelete = { state.eventSink(MediaGalleryEvent.ConfirmDelete(it, sheet.mediaInfo, sheet.thumbnailSource)) },
            onDismiss = { state.eventSink(MediaGalleryEvent.CloseBottomSheet) },
            canForward = state.canForward,
            canDelete = sheet.mediaInfo.senderId == state.ownUserId,
            mediaActionsBlocked = state.mediaActionsBlocked,
        )
        is MediaBottomSheetState.DeleteConfirmation -> ConfirmationDialog(
            content = stringResource(R.string.teamchat_gallery_delete_confirm, sheet.mediaInfo.filename),
            onSubmitClick = { state.eventSink(MediaGalleryEvent.Delete(sheet.eventId)); state.eventSink(MediaGalleryEvent.CloseBottomSheet) },
            onDismiss = { state.eventSink(MediaGalleryEvent.CloseBottomSheet) },
            submitText = stringResource(R.string.action_delete),
            destructiveSubmit = true,
        )
        // Hidden composes nothing, so no sheet or dialog is left on screen.
        MediaBottomSheetState.Hidden -> Unit
    }
}
