/*
 * Draws the overlay that sits on a video thumbnail. It fills its parent and places two parts: a
 * play icon in the centre and a played-time chip at the bottom start. Both parts use the same
 * half-transparent black backing with white foreground, so they stay readable over any thumbnail.
 */
package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Drawn over a video's thumbnail: a play mark in the middle and, at the bottom start, how far it
 * was played ([playbackProgress] in milliseconds) as m:ss.
 */
@Composable
fun VideoOverlay(playbackProgress: Long, modifier: Modifier = Modifier) {
    // Shared by the icon's circle and the time chip, so both have the same contrast.
    val scrim = Color.Black.copy(alpha = 0.5f)
    // fillMaxSize lets the align calls place the children at the centre and corner of the whole
    // thumbnail.
    Box(modifier = modifier.fillMaxSize()) {
        // 12dp of padding inside the circle around a 24dp icon makes a 48dp dark disc.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_play_solid),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center).background(scrim, CircleShape).padding(12.dp).size(24.dp),
            tint = Color.White,
        )
        // Negative progress is clamped to 0, so the chip reads "0:00", not a negative time. For
        // example, 125999 ms gives 125 s, shown as "2:05".
        val seconds = playbackProgress.coerceAtLeast(0) / 1000
        // The first padding sits outside the background and keeps the chip 8dp from the edges. The
        // second sits inside it as the chip's own margin.
        Text(
            text = "%d:%02d".format(seconds / 60, seconds % 60),
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(8.dp)
                .background(scrim, RoundedCornerShape(4.dp))
                .padding(horizontal = 4.dp, vertical = 2.dp),
            color = Color.White,
            style = ElementTheme.typography.fontBodySmMedium,
        )
    }
}
