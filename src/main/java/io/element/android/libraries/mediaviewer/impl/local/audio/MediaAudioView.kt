/*
 * Plays an audio file of the media viewer through a DefaultMediaPlayer and shows its details, a
 * play/pause button and the position reached. MediaAudioView creates one player per audioFocus,
 * gives it the file's uri, and copies the player's ready and playing flags into the shared
 * LocalMediaViewState after each composition, so the viewer around it can react. AudioInfoView
 * draws the details from a MediaMetadata; here it only ever gets the player's duration.
 */
package io.element.android.libraries.mediaviewer.impl.local.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.media3.common.MediaMetadata
import app.teamchat.android.R
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.audio.api.AudioFocus
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer
import io.element.android.libraries.mediaplayer.impl.DefaultSimplePlayer
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.mediaviewer.impl.local.LocalMediaViewState
import io.element.android.libraries.dateformatter.impl.DefaultDurationFormatter
import io.element.android.libraries.mediaviewer.api.MediaInfo
import kotlin.time.Duration.Companion.milliseconds

/** What is known of an audio file: its name (or the title its tags give), its artist and its duration. */
@Composable
fun AudioInfoView(mediaInfo: MediaInfo, metadata: MediaMetadata, modifier: Modifier) {
    Column(modifier) {
        // A title from the tags wins over the file name; the title is a CharSequence, hence
        // toString.
        Text((metadata.title ?: mediaInfo.filename).toString())
        metadata.artist?.let { Text(it.toString()) }
        // durationMs is in milliseconds, so 90000 becomes a Duration of 90 seconds before
        // formatting.
        metadata.durationMs?.let { Text(DefaultDurationFormatter().format(it.milliseconds)) }
    }
}

/**
 * An audio file of the media viewer: what is known of it, a play/pause button and how far it played. It pauses
 * when its page is no longer [isDisplayed], keeps [bottomPaddingInPixels] free under it, and tells
 * [localMediaViewState] whether it is ready and playing.
 */
@Composable
fun MediaAudioView(
    localMediaViewState: LocalMediaViewState,
    bottomPaddingInPixels: Int,
    localMedia: LocalMedia?,
    info: MediaInfo?,
    audioFocus: AudioFocus,
    modifier: Modifier,
    isDisplayed: Boolean,
) {
    val scope = rememberCoroutineScope()
    // Keyed on audioFocus, so a new focus makes a new player; the player runs in this
    // composition's scope, so its coroutines end when the view leaves.
    val player = remember(audioFocus) { DefaultMediaPlayer(DefaultSimplePlayer(), scope, audioFocus) }
    // Keyed on the same player, so each player is closed once: when it is replaced, or when the
    // view leaves composition.
    DisposableEffect(player) { onDispose { player.close() } }
    val state by player.state.collectAsState()
    // Keyed on both player and media, so a replacement player gets the media again and a new file
    // replaces the old one; a null media leaves the player untouched.
    LaunchedEffect(player, localMedia) {
        localMedia?.let { player.setMedia(it.uri.toString(), it.uri.toString(), it.info.mimeType ?: "audio/*") }
    }
    // Reruns whenever isDisplayed changes and only ever pauses, so a swiped-away page stops
    // playing and a page shown again does not resume by itself.
    LaunchedEffect(isDisplayed) { if (!isDisplayed) player.pause() }
    // SideEffect runs only after a composition is applied, so the shared flags never come from a
    // composition that was thrown away.
    SideEffect {
        localMediaViewState.isReady = state.isReady
        localMediaViewState.isPlaying = state.isPlaying
    }
    // Pixels become dp at the current density, e.g. 300 px at density 2 gives 150 dp.
    val bottomPadding = with(LocalDensity.current) { bottomPaddingInPixels.toDp() }
    Column(
        modifier = modifier.fillMaxSize().padding(bottom = bottomPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Only the duration is set, so title and artist are null and the file name is shown.
        info?.let { AudioInfoView(it, MediaMetadata.Builder().setDurationMs(state.duration).build(), Modifier) }
        // Disabled until the player is ready; the click toggles according to the state this
        // composition saw.
        IconButton(onClick = { if (state.isPlaying) player.pause() else player.play() }, enabled = state.isReady) {
            if (state.isPlaying) {
                Icon(CompoundIcons.PauseSolid(), stringResource(R.string.a11y_pause))
            } else {
                Icon(CompoundIcons.PlaySolid(), stringResource(R.string.a11y_play))
            }
        }
        // currentPosition is in milliseconds, like the duration above.
        Text(DefaultDurationFormatter().format(state.currentPosition.milliseconds))
    }
}
