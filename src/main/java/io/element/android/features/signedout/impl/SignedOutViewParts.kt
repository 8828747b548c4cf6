package io.element.android.features.signedout.impl

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.theme.components.Text

// The slots of SignedOutView (its header, card, footer and page content), which the view wraps in
// composable lambdas.

/** The page's header: a big icon. */
val signedOutHeader: @Composable () -> Unit = {
    BigIcon(BigIcon.Style.Default(ImageVector.vectorResource(R.drawable.ic_compound_key_solid)))
}

/** The card of SignedOutContent: why the session ended. */
val signedOutCardContent: @Composable ColumnScope.() -> Unit = {
    Text(
        stringResource(R.string.teamchat_signed_out_reason),
        modifier = Modifier.padding(16.dp),
        style = ElementTheme.typography.fontBodyMdRegular,
        color = ElementTheme.colors.textSecondary,
    )
}

/** Below the page: what stays on this phone. */
val signedOutFooter: @Composable () -> Unit = {
    Text(
        stringResource(R.string.teamchat_signed_out_footer),
        style = ElementTheme.typography.fontBodySmRegular,
        color = ElementTheme.colors.textSecondary,
    )
}

/** The page's content: the header, the account that was signed out, the card and the way back in. */
fun signedOutPageContent(state: SignedOutState): @Composable () -> Unit = {
    signedOutHeader()
    state.signedOutSession?.let { Text(it.userId, modifier = Modifier.padding(vertical = 8.dp), color = ElementTheme.colors.textPrimary) }
    SignedOutViewKt.SignedOutContent(androidx.compose.runtime.currentComposer, 0)
    // The same action as the back press.
    val signInAgain = `SignedOutViewKt$$ExternalSyntheticLambda0`(state, 1)
    TeamChatPrimaryButton(
        text = stringResource(R.string.teamchat_signed_out_sign_in_again),
        onClick = { signInAgain.invoke() },
        modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
    )
}
