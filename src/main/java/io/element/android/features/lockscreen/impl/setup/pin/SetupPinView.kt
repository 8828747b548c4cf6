/*
 * Draws PIN setup from SetupPinState: a heading for the current step, an optional refusal message,
 * dots for the digits typed and a keypad. It holds no state of its own. Each key press goes to the
 * state's sink as OnPinKeypadPressed, and onBack is left to the caller.
 */
package io.element.android.features.lockscreen.impl.setup.pin

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.unlock.PinDots
import io.element.android.features.lockscreen.impl.unlock.PinScreenLayout
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypad
import io.element.android.libraries.designsystem.theme.components.Text

/** Choosing a PIN: what to type (the PIN, or its repeat), why the last choice was refused, the dots and the keypad. */
@Composable
fun SetupPinView(state: SetupPinState, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // PinScreenLayout supplies the space the keypad may take, which is passed on to PinKeypad.
    PinScreenLayout(onBack = onBack, modifier = modifier) { keypadWidth, keypadHeight ->
        Text(
            text = stringResource(
                when {
                    // The repeat step is checked first, so the panic flow also shows the confirm
                    // heading while the PIN is being repeated.
                    state.isConfirmationStep -> R.string.teamchat_setup_pin_confirm
                    state.isPanicPin -> R.string.teamchat_setup_pin_choose_panic
                    else -> R.string.teamchat_setup_pin_choose
                },
            ),
            style = ElementTheme.typography.fontHeadingMdBold,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        // Shown only while a failure is set; the presenter clears it on the next digit, so the
        // message stays on the emptied entry until typing resumes.
        state.setupPinFailure?.let { failure ->
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(
                    when (failure) {
                        SetupPinFailure.ForbiddenPin -> R.string.teamchat_setup_pin_forbidden
                        SetupPinFailure.PinsDoNotMatch -> R.string.teamchat_setup_pin_mismatch
                        SetupPinFailure.SameAsPin -> R.string.teamchat_setup_pin_same_as_pin
                    },
                ),
                style = ElementTheme.typography.fontBodyMdRegular,
                color = ElementTheme.colors.textCriticalPrimary,
                textAlign = TextAlign.Center,
            )
        }
        Spacer(Modifier.height(24.dp))
        // filled is the size of the current step's entry, so on the repeat step the dots start
        // again from zero.
        PinDots(pinSize = state.pinSize, filled = state.pinEntry.size)
        Spacer(Modifier.height(32.dp))
        // Every key, including Back and Empty, is forwarded; the presenter decides what each one
        // does.
        PinKeypad(
            onClick = { state.eventSink(SetupPinEvents.OnPinKeypadPressed(it)) },
            maxWidth = keypadWidth,
            maxHeight = keypadHeight,
            horizontalAlignment = Alignment.CenterHorizontally,
        )
    }
}
