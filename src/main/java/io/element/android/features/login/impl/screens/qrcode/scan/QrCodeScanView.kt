/*
 * Shows the QR sign-in scan screen for a QrCodeScanState and turns what happens on it into events
 * and callbacks. While the state says it is scanning, each code the camera reads goes to the
 * state's event sink as bytes. A successful authentication action passes its login data to
 * onQrCodeDataReady. A failed one shows an error line and a footer button that sends TryAgain.
 */
package io.element.android.features.login.impl.screens.qrcode.scan

import androidx.compose.foundation.layout.aspectRatio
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
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.auth.qrlogin.MatrixQrCodeLoginData
import io.element.android.libraries.qrcode.QrCodeCameraView

@Composable
fun QrCodeScanView(
    state: QrCodeScanState,
    onBackClick: () -> Unit,
    onQrCodeDataReady: (MatrixQrCodeLoginData) -> Unit,
    modifier: Modifier = Modifier,
) {
    val action = state.authenticationAction
    if (action is AsyncAction.Success) {
        // LaunchedEffect is keyed on the action, so the callback runs once for each distinct
        // Success value rather than on every recomposition; a new Success that is not equal to the
        // old one runs it again.
        LaunchedEffect(action) { onQrCodeDataReady(action.data) }
    }
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick,
        footer = {
            if (action is AsyncAction.Failure) {
                Button(
                    text = stringResource(R.string.teamchat_qr_login_try_again),
                    onClick = { state.eventSink(`QrCodeScanEvent$TryAgain`.INSTANCE) },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                )
            }
        },
    ) {
        TeamChatHeroHeader(title = stringResource(R.string.teamchat_qr_login_scan_title))
        if (state.isScanning) {
            // The scanned text is turned back into bytes with ISO-8859-1, which maps each
            // character from 0 to 255 to the single byte of the same value.
            QrCodeCameraView(
                onScanned = { state.eventSink(`QrCodeScanEvent$QrCodeScanned`(it.toByteArray(Charsets.ISO_8859_1))) },
                modifier = Modifier.fillMaxWidth().aspectRatio(1f).padding(24.dp),
            )
        }
        if (action is AsyncAction.Failure) {
            Text(text = stringResource(R.string.teamchat_qr_login_scan_invalid), modifier = Modifier.padding(24.dp))
        }
    }
}
