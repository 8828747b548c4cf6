/*
 * Shows a video message's preview inside a ProtectedView. The caption is built from the event's
 * duration and file size. The preview is the remote thumbnail when the event has one, otherwise a
 * flat 16:9 box with a play icon. Both previews share one click modifier, so tap and long-press
 * behave the same whichever is drawn.
 */
package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.libraries.dateformatter.impl.DefaultDurationFormatter
import io.element.android.libraries.designsystem.components.ProtectedView
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.matrix.ui.media.MediaRequestData

/**
 * A video message, as the first commit's TimelineItemVideoViewLambda draws it: behind the protected view, whose caption is
 * "<duration> · <size>" (a part the event doesn't give is left out), the video's thumbnail or, without one, a box with a
 * play mark. A tap runs [onContentClick], a long press [onLongClick]; while [hideContent], [onShowContentClick] shows it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TimelineItemVideoView(
    content: TimelineItemVideoContent,
    hideContent: Boolean,
    onShowContentClick: () -> Unit,
    onContentClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A zero or negative duration gives null, so the caption leaves out the time rather than
    // showing a zero length.
    val formattedDuration = content.duration.takeIf { it.isPositive() }?.let { DefaultDurationFormatter().format(it) }
    // listOfNotNull drops the missing parts, so a lone part has no separator. With neither part,
    // the caption is an empty string.
    val details = listOfNotNull(formattedDuration, content.formattedFileSize.ifEmpty { null }).joinToString(" · ")
    // Enabled only while the content is not hidden, so neither a tap nor a long press reaches the
    // preview's handlers until the user has revealed it.
    val clicks = Modifier.combinedClickable(enabled = !hideContent, onLongClick = onLongClick, onClick = onContentClick)
    TimelineItemAspectRatioBox(aspectRatio = null, modifier = modifier) {
        // The same onContentClick is also handed to ProtectedView itself, next to the caption
        // built above.
        ProtectedView(hideContent, onShowContentClick, Modifier, details, onContentClick) {
            val thumbnail = content.thumbnailSource
            // Read once into a local so the null check and its use see the same value.
            if (thumbnail != null) {
                // Crop with full width fills the tile and may trim the thumbnail's edges.
                AsyncImage(
                    model = MediaRequestData(thumbnail, MediaRequestData.Kind.Content),
                    contentDescription = stringResource(R.string.common_video),
                    modifier = Modifier.fillMaxWidth().then(clicks),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // Without a thumbnail there is no image to size the box, so the fixed 16:9 ratio
                // gives it a height. It carries the same clicks as the thumbnail.
                Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(ElementTheme.colors.bgSubtleSecondary).then(clicks), Alignment.Center) {
                    // The icon carries the video description, so screen readers still announce a
                    // video when there is no thumbnail.
                    Icon(R.drawable.ic_compound_play_solid, stringResource(R.string.common_video), Modifier.size(32.dp))
                }
            }
        }
    }
}
