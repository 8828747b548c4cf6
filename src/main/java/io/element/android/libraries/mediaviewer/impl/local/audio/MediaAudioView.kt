package io.element.android.libraries.mediaviewer.impl.local.audio

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.media3.common.MediaMetadata
import io.element.android.libraries.mediaviewer.api.MediaInfo

/** What is known of an audio file: its name (or the title its tags give), its artist and its duration. */
@Composable
fun AudioInfoView(mediaInfo: MediaInfo, metadata: MediaMetadata, modifier: Modifier) {
    Column(modifier) {
        Text((metadata.title ?: mediaInfo.filename).toString())
        metadata.artist?.let { Text(it.toString()) }
        metadata.durationMs?.let { Text(formatDuration(it)) }
    }
}

/** A duration as m:ss (or h:mm:ss from an hour on). */
internal fun formatDuration(millis: Long): String {
    val seconds = millis / 1000
    val h = seconds / 3600
    val m = seconds / 60 % 60
    val s = seconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}
