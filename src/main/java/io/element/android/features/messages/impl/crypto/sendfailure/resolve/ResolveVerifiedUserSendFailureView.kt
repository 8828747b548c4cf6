package io.element.android.features.messages.impl.crypto.sendfailure.resolve

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.features.messages.impl.crypto.sendfailure.verifiedUserSendFailureText
import io.element.android.libraries.designsystem.components.dialogs.AlertDialog

/** The shown user's send failure as a dialog; closing it shows the next user's. Nothing while there is none. */
@Composable
fun ResolveVerifiedUserSendFailureView(state: ResolveVerifiedUserSendFailureState, modifier: Modifier = Modifier) {
    val text = verifiedUserSendFailureText(state.verifiedUserSendFailure) ?: return
    AlertDialog(
        content = text,
        onDismiss = { state.eventSink(ResolveVerifiedUserSendFailureEvent.Dismiss) },
        modifier = modifier,
    )
}
