package io.element.android.libraries.mediaviewer.impl.local.audio

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.media3.common.MediaMetadata
import io.element.android.libraries.dateformatter.impl.DefaultDurationFormatter
import io.element.android.libraries.mediaviewer.api.MediaInfo
import kotlin.time.Duration.Companion.milliseconds

/** What is known of an audio file: its name (or the title its tags give), its artist and its duration. */
@Composable
fun AudioInfoView(mediaInfo: MediaInfo, metadata: MediaMetadata, modifier: Modifier) {
    Column(modifier) {
        Text((metadata.title ?: mediaInfo.filename).toString())
        metadata.artist?.let { Text(it.toString()) }
        metadata.durationMs?.let { Text(DefaultDurationFormatter().format(it.milliseconds)) }
    }
}
