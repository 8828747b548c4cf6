/*
 * Previews a video for editing. A Compose wrapper owns one ExoPlayer per uri, keeps playback
 * inside a trim range by checking the playhead on every frame, and mutes it while a scrub seek is
 * pending or the screen is not resumed. A poster frame covers the player until the first video
 * frame renders, then fades out. The poster comes from rememberVideoFrames, which decodes off the
 * main thread by calling frameAt on one MediaMetadataRetriever for every timestamp.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.teamchat.android.R
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Plays [uri] with an ExoPlayer that lives as long as this composable, confined to [range]. A poster of the
 * frame at the start of [range] is shown over the player until the first video frame has rendered.
 * [onPositionChange] receives the playhead position while no seek is pending.
 */
@Composable
fun TeamChatVideoPlayer(
    uri: Uri,
    range: VideoTrimRange,
    playWhenReady: Boolean,
    isMuted: Boolean,
    modifier: Modifier,
    seekPositionMs: Long? = null,
    onPositionChange: (Long) -> Unit = {},
) {
    // Read once here so it can serve both as an effect key and as the poster timestamp.
    val startMs = range.startMs

    // Compose Preview has no media codec, so ExoPlayer would crash the layout pass. Show a placeholder
    // instead.
    if (LocalInspectionMode.current) {
        Image(
            painter = painterResource(R.drawable.sample_background),
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Crop,
        )
        // Returning here skips every effect below, so no player is ever built in preview.
        return
    }

    val context = LocalContext.current
    val player: ExoPlayer = remember(uri) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(uri))
            repeatMode = Player.REPEAT_MODE_OFF
            this.playWhenReady = false
            prepare()
        }
    }

    DisposableEffect(player) {
        onDispose { player.release() }
    }

    // Tracks whether the host lifecycle is resumed, so playback can be silenced while in the background.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Seeded from the current state so the first volume calculation has a value before any
    // lifecycle event arrives.
    var isResumed by remember { mutableStateOf(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> isResumed = true
                Lifecycle.Event.ON_PAUSE -> isResumed = false
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    LaunchedEffect(player, playWhenReady) { player.playWhenReady = playWhenReady }

    LaunchedEffect(player, seekPositionMs) {
        // A non-null value is a scrub position, and each new value seeks there. Null does nothing,
        // leaving the playhead where the scrub left it.
        seekPositionMs?.let { player.seekTo(it) }
    }

    // Keyed on the trim bounds, so editing the range rewinds to its start.
    LaunchedEffect(player, startMs, range.endMs) {
        // Uses the seekPositionMs captured when this effect launched, so changing the range while
        // scrubbing does not rewind.
        if (seekPositionMs == null) {
            player.seekTo(range.startMs)
        }
    }

    // Keyed on the null check rather than the value, so volume is not recomputed for every scrub
    // position. For example, unmuted, resumed and not scrubbing gives 1f, and any pending seek
    // gives 0f.
    LaunchedEffect(player, isMuted, isResumed, seekPositionMs == null) {
        player.volume = if (isMuted || !isResumed || seekPositionMs != null) 0f else 1f
    }

    // The values are read through `rememberUpdatedState` so this loop keeps running across their changes.
    val currentRange by rememberUpdatedState(range)
    val currentSeekPositionMs by rememberUpdatedState(seekPositionMs)
    val currentOnPositionChange by rememberUpdatedState(onPositionChange)
    // Suspends until each frame, so it runs once per frame until the player changes or the
    // composable leaves composition. Looping is done here because the repeat mode is off.
    LaunchedEffect(player) {
        while (true) {
            withFrameMillis { }
            if (currentSeekPositionMs == null) {
                // With a range of 2000 to 5000 ms and a position of 5010 ms, it seeks back to 2000
                // and then reports the position read after the seek.
                if (player.currentPosition >= currentRange.endMs) {
                    player.seekTo(currentRange.startMs)
                }
                currentOnPositionChange(player.currentPosition)
            }
        }
    }

    // Keyed only on uri, so the poster stays the frame at the start value seen when this uri was
    // first composed. Its longer side is capped at 720 px.
    val posterTimestamps = remember(uri) { listOf(startMs) }
    val poster = rememberVideoFrames(uri, posterTimestamps, 720).firstOrNull()

    // Reset for each player, so a new uri shows the poster again until its own first frame
    // renders.
    var isFirstFrameRendered by remember(player) { mutableStateOf(false) }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onRenderedFirstFrame() {
                isFirstFrameRendered = true
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }

    // Fades over 200 ms. The poster is removed from composition once alpha reaches 0.
    val posterAlpha by animateFloatAsState(
        targetValue = if (isFirstFrameRendered) 0f else 1f,
        animationSpec = tween(durationMillis = 200),
        label = "posterAlpha",
    )

    val videoDescription = stringResource(R.string.common_video)

    Box(contentAlignment = Alignment.TopStart, modifier = modifier) {
        // The factory wires the player once per view, and onRelease detaches it when the view is
        // discarded.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    this.player = player
                    useController = false
                    setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
                    contentDescription = videoDescription
                }
            },
            modifier = Modifier.fillMaxSize(),
            onRelease = { view -> view.player = null },
        )
        if (poster != null && posterAlpha > 0f) {
            Image(
                bitmap = poster,
                contentDescription = null,
                modifier = Modifier.fillMaxSize().graphicsLayer { alpha = posterAlpha },
                contentScale = ContentScale.FillBounds,
            )
        }
    }
}

/**
 * Grabs the frame nearest to [timeMs], scaled down so that its longer side is at most [maxSizePx].
 */
fun frameAt(retriever: MediaMetadataRetriever, timeMs: Long, maxSizePx: Int): Bitmap? {
    // Converts to microseconds, as the retriever expects: 1500 ms becomes 1,500,000 µs.
    val timeUs = timeMs * 1000L
    // From API 27 the retriever scales the frame itself. OPTION_CLOSEST_SYNC returns the nearest
    // sync frame, which may not be at exactly timeMs.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, maxSizePx, maxSizePx)
    }
    val frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: return null
    // A 1920x1080 frame with maxSizePx 720 gives a scale of 0.375, so 720x405. A 640x360 frame
    // gives a scale of at least 1 and is returned unscaled.
    val scale = maxSizePx.toFloat() / maxOf(frame.width, frame.height)
    if (scale >= 1f) {
        return frame
    }
    val scaled = Bitmap.createScaledBitmap(
        frame,
        (frame.width * scale).toInt().coerceAtLeast(1),
        (frame.height * scale).toInt().coerceAtLeast(1),
        true,
    )
    // createScaledBitmap can hand back the same instance, so the source is recycled only when a
    // new bitmap was made.
    if (scaled != frame) {
        frame.recycle()
    }
    return scaled
}

/**
 * Loads the frames of [uri] at [timestampsMs] in the background. Entries stay null until loaded.
 */
@Composable
fun rememberVideoFrames(uri: Uri, timestampsMs: List<Long>, maxSizePx: Int): ImmutableList<ImageBitmap?> {
    // One null per timestamp, so callers can index the result before loading finishes.
    val placeholder = remember(timestampsMs.size) {
        List<ImageBitmap?>(timestampsMs.size) { null }.toImmutableList()
    }
    if (LocalInspectionMode.current) {
        return placeholder
    }
    val context = LocalContext.current
    // Restarts when uri, the timestamps list (compared by equality) or maxSizePx changes.
    val frames by produceState(initialValue = placeholder, uri, timestampsMs, maxSizePx) {
        // Decoding runs on the IO dispatcher with one retriever shared by all timestamps. It is
        // released in finally on success, failure or cancellation.
        val loaded = withContext(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                timestampsMs.map { timestampMs -> frameAt(retriever, timestampMs, maxSizePx)?.asImageBitmap() }
            } catch (e: RuntimeException) {
                // A failure such as an unreadable source yields null, and the state keeps its
                // current value. A single frame that cannot be decoded stays a null entry.
                null
            } finally {
                retriever.release()
            }
        }
        if (loaded != null) {
            value = loaded.toImmutableList()
        }
    }
    return frames
}
