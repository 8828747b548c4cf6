/*
 * Renders the biometric question as a centred column: a title and an explanation, a primary button
 * that allows biometric unlock, and a text button that keeps the PIN alone. Both buttons only
 * forward an event to the state's sink; storing the choice and leaving the screen happen in
 * SetupBiometricPresenter.
 */
package io.element.android.features.lockscreen.impl.setup.biometric

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/** Whether to unlock with the phone's biometrics: allow them, or go on with the PIN alone. */
@Composable
fun SetupBiometricView(state: SetupBiometricState, modifier: Modifier = Modifier) {
    // The localized name of biometric authentication is read once and formatted into both the
    // title and the allow button.
    val biometrics = stringResource(R.string.screen_app_lock_biometric_authentication)
    // fillMaxSize together with Arrangement.Center centres the whole block vertically, inside 24
    // dp of padding.
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = stringResource(R.string.screen_app_lock_setup_biometric_unlock_title, biometrics),
            style = ElementTheme.typography.fontHeadingMdBold,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.screen_app_lock_setup_biometric_unlock_subtitle),
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(32.dp))
        // Sends AllowBiometric, which the presenter stores as true before setup ends.
        Button(
            text = stringResource(R.string.screen_app_lock_setup_biometric_unlock_allow_title, biometrics),
            onClick = { state.eventSink(SetupBiometricEvents.AllowBiometric) },
            modifier = Modifier.fillMaxWidth(),
        )
        // Sends UsePin, which is stored as false; setup still ends after it.
        TextButton(
            text = stringResource(R.string.screen_app_lock_setup_biometric_unlock_skip),
            onClick = { state.eventSink(SetupBiometricEvents.UsePin) },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
