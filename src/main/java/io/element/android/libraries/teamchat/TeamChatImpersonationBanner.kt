package io.element.android.libraries.teamchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/** The warning that [impersonation]'s impostor (or the chat itself) uses a verified contact's name, with a way to [onDismiss] it. */
@Composable
fun ImpersonationBannerContent(impersonation: TeamChatImpersonation, onDismiss: () -> Unit, modifier: Modifier) {
    Row(modifier.fillMaxWidth().background(ElementTheme.colors.bgSubtleSecondary).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        val text = impersonation.impostor?.let { stringResource(R.string.teamchat_impersonation_by_member, it, impersonation.contactName) }
            ?: stringResource(R.string.teamchat_impersonation_in_chat, impersonation.contactName)
        Text(text, Modifier.weight(1f), color = ElementTheme.colors.textCriticalPrimary)
        TextButton(stringResource(R.string.action_close), onDismiss)
    }
}
