package io.element.android.features.messages.impl.timeline.components.event

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStateContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTeamChatNoteContent
import io.element.android.libraries.designsystem.theme.components.Text

/** A change of the room's state, told in one centred line between the messages. */
@Composable
fun TimelineItemStateView(content: TimelineItemStateContent, modifier: Modifier = Modifier) {
    Text(
        text = content.body,
        modifier = modifier.fillMaxWidth(),
        style = ElementTheme.typography.fontBodySmRegular,
        color = ElementTheme.colors.textSecondary,
        textAlign = TextAlign.Center,
    )
}

/** A note shared in the chat: its title, and who shared it (or that the user did). */
@Composable
fun TimelineItemTeamChatNoteView(content: TimelineItemTeamChatNoteContent, modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(text = content.title, style = ElementTheme.typography.fontBodyLgMedium, color = ElementTheme.colors.textPrimary)
        Text(
            text = if (content.isMine) {
                stringResource(R.string.teamchat_note_shared_by_you)
            } else {
                stringResource(R.string.teamchat_note_shared_by, content.senderName.ifBlank { content.senderId })
            },
            style = ElementTheme.typography.fontBodySmRegular,
            color = ElementTheme.colors.textSecondary,
        )
    }
}

/** A view-once photo, opened from its local file at [path], fitted to the space it has; nothing while it can't be read. */
@Composable
fun TeamChatViewOnceImage(path: String, modifier: Modifier = Modifier) {
    val bitmap = remember(path) { BitmapFactory.decodeFile(path)?.asImageBitmap() } ?: return
    Image(bitmap = bitmap, contentDescription = null, modifier = modifier, contentScale = ContentScale.Fit, alignment = Alignment.Center)
}
