package io.element.android.libraries.mediaviewer.impl.gallery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import io.element.android.libraries.mediaviewer.impl.model.mediaInfo

/** [MediaGalleryNode]'s content: its presenter's state shown by [MediaGalleryView]. */
fun mediaGalleryContent(node: MediaGalleryNode, modifier: Modifier): @Composable () -> Unit = {
    MediaGalleryView(node.presenter.present(), modifier)
}

/** The room's media by day, each item its file's name; tapping one opens it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MediaGalleryView(state: MediaGalleryState, modifier: Modifier = Modifier) {
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.teamchat_gallery_title)) },
                navigationIcon = { BackButton(onClick = { state.eventSink(MediaGalleryEvent.Back) }) },
            )
        },
    ) { padding ->
        val items = state.items
        Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            when {
                items == null -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                items.isEmpty() -> Text(stringResource(R.string.teamchat_gallery_empty), Modifier.align(Alignment.Center))
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    items(items) { item ->
                        when (item) {
                            is MediaItem.DateSeparator -> Text(item.formattedDate, Modifier.padding(16.dp, 8.dp))
                            MediaItem.LoadingIndicator -> CircularProgressIndicator(Modifier.padding(16.dp))
                            is MediaItem.Event -> Text(
                                item.mediaInfo.filename,
                                Modifier.clickable { state.eventSink(MediaGalleryEvent.OpenItem(item)) }.padding(16.dp, 12.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}
