/*
 * Lets the user choose to link a phone or a computer. The phone button asks the presenter to make
 * a QR code. While that is Loading the button shows progress, a Failure adds an error line, and a
 * Success is handed to onQrCodeReady from an effect. The computer button bypasses the presenter
 * and calls onDesktopClick directly.
 */
package io.element.android.features.linknewdevice.impl.screens.root

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.theme.components.Text

@Composable
fun LinkNewDeviceRootView(
    state: LinkNewDeviceRootState,
    onBackClick: () -> Unit,
    onQrCodeReady: (String) -> Unit,
    onDesktopClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val action = state.qrCodeAction
    if (action is AsyncAction.Success) {
        // Keyed on the Success object, so it runs once per result. It passes the code on, then
        // sends Reset to return the state to Uninitialized. Coming back to this screen then does
        // not reopen the same code.
        LaunchedEffect(action) {
            onQrCodeReady(action.data)
            state.eventSink(LinkNewDeviceRootEvent.Reset)
        }
    }
    TeamChatPage(modifier = modifier, onBack = onBackClick) {
        TeamChatHeroHeader(
            title = stringResource(R.string.screen_link_new_device_root_title),
            subtitle = stringResource(R.string.screen_link_new_device_root_subtitle, state.userId),
        )
        val buttonModifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp)
        // Progress shows only while the code is being made; no enabled flag is set here.
        TeamChatPrimaryButton(
            text = stringResource(R.string.screen_link_new_device_root_mobile),
            onClick = { state.eventSink(LinkNewDeviceRootEvent.LinkMobile) },
            showProgress = action is AsyncAction.Loading,
            modifier = buttonModifier,
        )
        TeamChatSecondaryButton(
            text = stringResource(R.string.screen_link_new_device_root_desktop),
            onClick = onDesktopClick,
            modifier = buttonModifier,
        )
        // The error line stays until the next tap replaces Failure with Loading.
        if (action is AsyncAction.Failure) {
            // The same unknown-error text is shown whatever the failure's cause.
            Text(text = stringResource(R.string.screen_link_new_device_error_unknown), modifier = Modifier.padding(24.dp))
        }
    }
}
