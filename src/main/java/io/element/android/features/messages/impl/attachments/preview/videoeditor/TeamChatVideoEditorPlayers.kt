package io.element.android.features.messages.impl.attachments.preview.videoeditor

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.mediaviewer.api.local.LocalMedia

/**
 * The video editor's player: [media] confined to [trimRange], playing while [playing], silent while [isMuted], moved to
 * [seekToMs] while a trim handle is dragged ([positionMs] is the playhead it last reported). [onMutedPlaybackStarted] is called each time playback starts muted.
 */
@Composable
internal fun VideoEditorPlayer(
    media: LocalMedia,
    playing: Boolean,
    isMuted: Boolean,
    trimRange: VideoTrimRange,
    seekToMs: Long?,
    positionMs: Long,
    onPositionChange: (Long) -> Unit,
    onMutedPlaybackStarted: () -> Unit,
) {
    LaunchedEffect(playing) {
        if (playing && isMuted) onMutedPlaybackStarted()
    }
    TeamChatVideoPlayer(
        uri = media.uri,
        range = trimRange,
        playWhenReady = playing,
        isMuted = isMuted,
        modifier = Modifier.fillMaxSize(),
        seekPositionMs = seekToMs,
        onPositionChange = onPositionChange,
    )
}

/** Plays [media] as its [edits] cut it (the trimmed part, muted or not); [onPlaybackEnded] is called when it wraps to the start. */
@Composable
internal fun EditedVideoPlayer(
    media: LocalMedia,
    edits: AttachmentVideoEdits,
    info: VideoEditorInfo,
    playing: Boolean,
    onPlaybackEnded: () -> Unit,
) {
    val durationMs = info.durationMs
    val lastPositionMs = remember { mutableLongStateOf(0L) }
    TeamChatVideoPlayer(
        uri = media.uri,
        range = edits.trim?.coercedIn(durationMs) ?: VideoTrimRange(0L, durationMs.coerceAtLeast(0L)),
        playWhenReady = playing,
        isMuted = edits.isMuted,
        modifier = Modifier.fillMaxSize(),
        onPositionChange = { position ->
            if (playing && position < lastPositionMs.longValue) onPlaybackEnded()
            lastPositionMs.longValue = position
        },
    )
}

/** The trim bar's background: frames of [uri] taken across its length, side by side. */
@Composable
internal fun VideoThumbnailStrip(
    uri: Uri,
    info: VideoEditorInfo,
    modifier: Modifier = Modifier,
) {
    val frameCount = 8
    val durationMs = info.durationMs.coerceAtLeast(0L)
    // Each frame is taken in the middle of its slot.
    val timestamps = remember(durationMs) { List(frameCount) { index -> (2 * index + 1) * durationMs / (2 * frameCount) } }
    val frames = rememberVideoFrames(uri, timestamps, 160)
    Row(modifier = modifier.background(ElementTheme.colors.bgSubtleSecondary)) {
        frames.forEach { frame ->
            Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
                if (frame != null) {
                    Image(bitmap = frame, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
            }
        }
    }
}

/** The length and the upright size of the video at [uri], read from its metadata; unknown values are 0. */
internal fun readVideoEditorInfo(context: Context, uri: Uri): VideoEditorInfo {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(context, uri)
        fun read(key: Int): Int = retriever.extractMetadata(key)?.toIntOrNull() ?: 0
        val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        val width = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        val height = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        // A video recorded sideways is shown turned, so its sides swap.
        if (read(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) % 180 == 90) {
            VideoEditorInfo(durationMs, height, width)
        } else {
            VideoEditorInfo(durationMs, width, height)
        }
    } catch (e: RuntimeException) {
        VideoEditorInfo(0L, 0, 0)
    } finally {
        retriever.release()
    }
}

/**
 * The x of the handle edge for [timeMs] on a strip of [stripWidthPx] after a handle of [handleWidthPx]: the inverse of
 * [TrimBarPointerInputHandler]'s mapping from a dragged x back to a time (e.g. handle 20, strip 400, 10 s: 2.5 s is 120).
 */
internal fun xOf(handleWidthPx: Float, stripWidthPx: Float, durationMs: Long, timeMs: Long): Float =
    handleWidthPx + timeMs.toFloat() / durationMs * stripWidthPx
