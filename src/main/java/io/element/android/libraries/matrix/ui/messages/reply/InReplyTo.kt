package io.element.android.libraries.matrix.ui.messages.reply

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails

/** What a reply's quote shows of the message it answers: its [text]. */
data class InReplyToMetadata(val text: String)

/** The message a reply answers ([eventId]): [Ready] when the timeline holds it, else [NotFound]. */
sealed interface InReplyToDetails {
    val eventId: EventId

    /** The answered message, sent by [senderName] (whose profile in the room is [senderProfile]), showing [metadata]. */
    data class Ready(override val eventId: EventId, val senderName: String, val senderProfile: ProfileDetails, val metadata: InReplyToMetadata) : InReplyToDetails

    data class NotFound(override val eventId: EventId) : InReplyToDetails
}

/**
 * The quote over a reply (the first commit's lowered `ReplyToReadyContent`, restarted by its `TimePickerLambda42` case 14):
 * the answered message's sender, [senderName], over its text. The sender's [profileDetails] are taken as the restart hands them.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun ReplyToReadyContent(senderName: String, profileDetails: ProfileDetails, metadata: InReplyToMetadata, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(text = senderName, style = ElementTheme.typography.fontBodySmMedium, color = ElementTheme.colors.textSecondary)
        Text(text = metadata.text, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary, maxLines = 2)
    }
}

/** The quote over a reply whose answered message can't be found (the first commit's `ReplyToNotFoundContent`, its case 28). */
@Composable
fun ReplyToNotFoundContent(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(R.string.teamchat_messages_reply_not_found),
        modifier = modifier,
        style = ElementTheme.typography.fontBodySmRegular,
        color = ElementTheme.colors.textSecondary,
    )
}
