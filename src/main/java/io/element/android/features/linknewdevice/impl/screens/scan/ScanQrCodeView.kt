/*
 * Shows the screen for scanning a QR code to link a new device: a header, a square camera view
 * while the state says it is scanning, and, once granting has failed, an error text and a
 * try-again button in the footer. Scanned codes and retries go to the state's eventSink as events.
 * The handler of those events sets isScanning and grantAction, which decide what this view shows
 * on the next composition.
 */
package io.element.android.features.linknewdevice.impl.screens.scan

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.qrcode.QrCodeCameraView

@Composable
fun ScanQrCodeView(
    state: ScanQrCodeState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick,
        footer = {
            if (state.grantAction is AsyncAction.Failure) {
                // This button shows only on a failed grant, so retrying is offered exactly when
                // the error text below is shown.
                TeamChatPrimaryButton(
                    text = stringResource(R.string.screen_link_new_device_try_again),
                    onClick = { state.eventSink(ScanQrCodeEvent.TryAgain) },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                )
            }
        },
    ) {
        TeamChatHeroHeader(title = stringResource(R.string.screen_link_new_device_scan_title))
        // When isScanning is false, the camera view leaves the composition, so no further scans
        // reach the event sink.
        if (state.isScanning) {
            // ISO-8859-1 maps each character from U+0000 to U+00FF to the single byte of the same
            // value, so the event gets one byte per scanned character.
            QrCodeCameraView(
                onScanned = { state.eventSink(ScanQrCodeEvent.QrCodeScanned(it.toByteArray(Charsets.ISO_8859_1))) },
                modifier = Modifier.fillMaxWidth().aspectRatio(1f).padding(24.dp),
            )
        }
        // This uses the same check as the footer, so the message and the try-again button always
        // appear together.
        if (state.grantAction is AsyncAction.Failure) {
            Text(text = stringResource(R.string.screen_link_new_device_scan_invalid), modifier = Modifier.padding(24.dp))
        }
    }
}
