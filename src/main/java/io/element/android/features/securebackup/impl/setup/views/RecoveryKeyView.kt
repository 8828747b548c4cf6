package io.element.android.features.securebackup.impl.setup.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text

/** The recovery key, [widthFraction] of the width wide, with a button that copies it to the clipboard. */
@Composable
fun RecoveryKeyWithCopy(recoveryKey: String, widthFraction: Float) {
    val clipboard = LocalClipboardManager.current
    Column(modifier = Modifier.fillMaxWidth(widthFraction)) {
        Text(recoveryKey)
        TeamChatSecondaryButton(
            text = stringResource(R.string.teamchat_recovery_key_copy),
            onClick = { clipboard.setText(AnnotatedString(recoveryKey)) },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/** The recovery key box of the [recoveryKeyUserStory]: the key once made ([formattedRecoveryKey]), or while it is made ([inProgress]). */
data class RecoveryKeyViewState(
    val recoveryKeyUserStory: RecoveryKeyUserStory,
    val formattedRecoveryKey: String?,
    val inProgress: Boolean,
)

/** The key of [state] with its copy button once it is made; until then a spinner while it is made, else a button that makes it ([onClick]). */
@Composable
fun RecoveryKeyStaticContent(state: RecoveryKeyViewState, onClick: () -> Unit) {
    val key = state.formattedRecoveryKey
    when {
        key != null -> RecoveryKeyWithCopy(key, 1f)
        state.inProgress -> CircularProgressIndicator()
        else -> TeamChatPrimaryButton(text = stringResource(R.string.teamchat_recovery_key_make), onClick = onClick, modifier = Modifier.fillMaxWidth())
    }
}
