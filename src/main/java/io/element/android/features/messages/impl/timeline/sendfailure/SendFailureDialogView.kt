/*
 * Narrows the dialog state to a failure, turns its failure type into a sentence, and shows that
 * sentence in an alert dialog with two buttons.
 */
package io.element.android.features.messages.impl.timeline.sendfailure

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.sendfailure.SendFailureDialogState.SendFailureType
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/**
 * Why the shown message failed to send, with an OK ([onFirstAction]) and a Retry ([onSecondAction]) button, each handed
 * the failed message; nothing while the state is [SendFailureDialogState.None].
 */
@Composable
fun SendFailureDialogView(
    state: SendFailureDialogState,
    onDismiss: () -> Unit,
    onFirstAction: (TimelineItem.Event) -> Unit,
    onSecondAction: (TimelineItem.Event) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Any state other than Show returns here, so no dialog is drawn; the cast also gives the
    // failure that the text and the buttons use.
    val failure = state as? SendFailureDialogState.Show ?: return
    // The when covers every SendFailureType, so adding a new failure type won't compile until it
    // gets a text here.
    val content = when (val type = failure.failedType) {
        is SendFailureType.InvalidMimeType -> stringResource(R.string.teamchat_messages_send_failure_mime_type, type.mimeType)
        // These fixed cases take resource strings with no arguments; Error shows its own string as
        // given, without a resource.
        SendFailureType.MissingMediaContent -> stringResource(R.string.teamchat_messages_send_failure_missing_media)
        SendFailureType.SendingFromUnverifiedDevice -> stringResource(R.string.teamchat_messages_send_failure_unsigned_device_you)
        is SendFailureType.Error -> type.error
        SendFailureType.Unknown -> stringResource(R.string.teamchat_messages_send_failure_unknown)
    }
    // Dismissing outside the buttons calls only onDismiss and hands no event to either action.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = modifier,
        text = { Text(text = content, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary) },
        confirmButton = {
            TextButton(text = stringResource(R.string.action_ok), onClick = `SendFailureDialogViewKt$$ExternalSyntheticLambda0`(onFirstAction, state, 0) as () -> Unit)
        },
        dismissButton = {
            TextButton(text = stringResource(R.string.action_retry), onClick = `SendFailureDialogViewKt$$ExternalSyntheticLambda0`(onSecondAction, state, 1) as () -> Unit)
        },
        containerColor = ElementTheme.colors.bgCanvasDefault,
    )
}
