package io.element.android.features.securebackup.impl.setup.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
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
