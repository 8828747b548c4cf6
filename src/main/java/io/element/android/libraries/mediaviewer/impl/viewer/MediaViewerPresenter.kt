package io.element.android.libraries.mediaviewer.impl.viewer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import io.element.android.libraries.mediaviewer.api.MediaInfo

/** What the viewer shows of one media file: its details and its picture once loaded (null when it is no picture). */
data class MediaViewerState(
    val mediaInfo: MediaInfo,
    val content: AsyncData<Bitmap?>,
    val eventSink: (MediaViewerEvent) -> Unit,
)

sealed interface MediaViewerEvent {
    /** Loads the file again after a failure. */
    data object RetryLoading : MediaViewerEvent
}

/** Loads the media file [mediaSource] from the server; an image is decoded for showing. */
class MediaViewerPresenter(
    private val mediaInfo: MediaInfo,
    private val mediaSource: MediaSource,
    private val mediaLoader: RustMediaLoader,
) : Presenter<MediaViewerState> {
    @Composable
    override fun present(): MediaViewerState {
        val attempt = remember { mutableIntStateOf(0) }
        val content = remember { mutableStateOf<AsyncData<Bitmap?>>(AsyncData.Uninitialized) }
        LaunchedEffect(attempt.intValue) {
            content.value = AsyncData.Loading()
            content.value = mediaLoader.loadMediaContent(mediaSource).mapCatching { bytes ->
                if (mediaInfo.mimeType?.startsWith("image/") == true) {
                    checkNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.size)) { "Not a readable image: ${mediaInfo.filename}" }
                } else {
                    null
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
