package io.element.android.libraries.mediaviewer.impl.viewer

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import java.io.File

/** What the viewer shows of one media file: its details and, once loaded, its picture, or the [LocalMedia] of any other file. */
data class MediaViewerState(
    val mediaInfo: MediaInfo,
    val content: AsyncData<Any>,
    val eventSink: (MediaViewerEvent) -> Unit,
)

sealed interface MediaViewerEvent {
    /** Loads the file again after a failure. */
    data object RetryLoading : MediaViewerEvent
}

/** Loads the media file [mediaSource] from the server; an image is decoded for showing, any other file kept in the file viewer's cache folder. */
class MediaViewerPresenter(
    private val mediaInfo: MediaInfo,
    private val mediaSource: MediaSource,
    private val mediaLoader: RustMediaLoader,
) : Presenter<MediaViewerState> {
    @Composable
    override fun present(): MediaViewerState {
        val attempt = remember { mutableIntStateOf(0) }
        val content = remember { mutableStateOf<AsyncData<Any>>(AsyncData.Uninitialized) }
        val cacheDir = LocalContext.current.cacheDir
        LaunchedEffect(attempt.intValue) {
            content.value = AsyncData.Loading()
            content.value = mediaLoader.loadMediaContent(mediaSource).mapCatching { bytes ->
                if (mediaInfo.mimeType?.startsWith("image/") == true) {
                    checkNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.size)) { "Not a readable image: ${mediaInfo.filename}" }
                } else {
                    val file = File.createTempFile("file", null, File(cacheDir, "temp/fileviewer").apply { mkdirs() }).apply { writeBytes(bytes) }
                    LocalMedia(Uri.fromFile(file), mediaInfo)
                }
            }.fold({ AsyncData.Success(it) }, { AsyncData.Failure(it) })
        }
        return MediaViewerState(mediaInfo, content.value) { event ->
            when (event) {
                MediaViewerEvent.RetryLoading -> attempt.intValue++
            }
        }
    }
}
