/*
 * Draws the QR code sign-in's intro page and moves on to the scan by itself once the presenter
 * says it can continue.
 */
package io.element.android.features.login.impl.screens.qrcode.intro

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.permissions.api.PermissionsView

@Composable
fun QrCodeIntroView(
    state: QrCodeIntroState,
    onBackClick: () -> Unit,
    onContinue: () -> Unit,
    modifier: Modifier = Modifier,
) {
    if (state.canContinue) {
        // Keyed on Unit, it runs onContinue once when canContinue becomes true. It runs again only
        // if canContinue turns false and then true, so the effect leaves and re-enters the
        // composition.
        LaunchedEffect(Unit) { onContinue() }
    }
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick,
        footer = {
            Button(
                text = stringResource(R.string.teamchat_login_continue),
                onClick = { state.eventSink(`QrCodeIntroEvent$Continue`.INSTANCE) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            )
        },
    ) {
        TeamChatHeroHeader(
            title = stringResource(R.string.teamchat_qr_login_intro_title),
            subtitle = stringResource(R.string.teamchat_qr_login_intro_subtitle, state.appName),
        )
    }
    PermissionsView(state.cameraPermissionState)
}
