/*
 * Draws a voice message's control row: one button picked from the player state's button kind, then
 * a m:ss time. Every clickable button sends the same PlayPause event to state.eventSink. The
 * player state behind it decides whether that starts, pauses or retries. The time shown is
 * whatever state.time holds, read as milliseconds.
 */
package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVoiceContent
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.ui.media.contentvalidation.ContentValidationValue
import io.element.android.libraries.voiceplayer.api.VoiceMessageEvents
import io.element.android.libraries.voiceplayer.api.VoiceMessageState

/**
 * A voice message's player: play or pause (fetching the file first), and the time played or the message's length.
 * Play waits while the file's check is [ContentValidationValue.Loading]. The first commit's one caller hands no-op [onClick].
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun TimelineItemVoiceView(
    state: VoiceMessageState,
    content: TimelineItemVoiceContent,
    onClick: () -> Unit,
    contentValidation: ContentValidationValue,
    modifier: Modifier?,
) {
    // A null modifier falls back to an empty Modifier.
    Row(modifier ?: Modifier, verticalAlignment = Alignment.CenterVertically) {
        // Downloading shows progress with no click. Pause and Retry get their own buttons. Every
        // other value falls through to the play button.
        when (state.button) {
            VoiceMessageState.Button.Downloading -> ProgressButton()
            // Pause and Retry send the same event as play, so the player's current state alone
            // decides the outcome.
            VoiceMessageState.Button.Pause -> PauseButton { state.eventSink(VoiceMessageEvents.PlayPause) }
            VoiceMessageState.Button.Retry -> RetryButton { state.eventSink(VoiceMessageEvents.PlayPause) }
            else -> IconButton(
                onClick = { state.eventSink(VoiceMessageEvents.PlayPause) },
                enabled = state.button != VoiceMessageState.Button.Disabled && contentValidation != ContentValidationValue.Loading,
            ) {
                // The play icon is shown both when the play button is enabled and when it is
                // disabled. Only the enabled flag above changes.
                ControlIcon(CompoundIcons.PlaySolid(), stringResource(R.string.a11y_play))
            }
        }
        // Integer division drops the leftover milliseconds, for example 65400 becomes 65 seconds.
        val seconds = state.time / 1000
        // Minutes are not capped at 60: 65 seconds shows "1:05", and 3725 seconds shows "62:05".
        Text(text = "%d:%02d".format(seconds / 60, seconds % 60), style = ElementTheme.typography.fontBodySmMedium, color = ElementTheme.colors.textSecondary)
    }
}
