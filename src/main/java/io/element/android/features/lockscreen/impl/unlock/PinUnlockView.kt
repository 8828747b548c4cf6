/*
 * Draws the PIN unlock screen from one PinUnlockState and sends every keypad press back through
 * the state's eventSink, so the view keeps no state of its own. PinScreenLayout measures the whole
 * screen and hands the keypad its size, while PinDots turns the entry length into filled circles.
 * The message under the title and its colour both come from the state, and the keypad is left out
 * once no attempt remains.
 */
package io.element.android.features.lockscreen.impl.unlock

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.pin.model.`PinDigit$Filled`
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypad
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * The app's PIN unlock screen: a header that says what to do (and that the last PIN was wrong, or
 * that no attempt is left), one dot per digit of the PIN, and the keypad in the state's order.
 * Inside the app ([PinUnlockState.canNavigateBack]) a back button calls [onCancel].
 */
@Composable
fun PinUnlockView(
    state: PinUnlockState,
    isInAppUnlock: Boolean,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // takeIf gives null when canNavigateBack is false, and PinScreenLayout draws a back button
    // only for a non-null lambda.
    PinScreenLayout(onBack = onCancel.takeIf { state.canNavigateBack }, modifier = modifier) { keypadWidth, keypadHeight ->
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = ElementTheme.colors.iconPrimary,
        )
        Spacer(Modifier.height(16.dp))
        // The title follows the isInAppUnlock argument, while the back button follows the state's
        // flag, so the two are set separately.
        Text(
            text = stringResource(if (isInAppUnlock) R.string.teamchat_pin_unlock_confirm_title else R.string.teamchat_pin_unlock_title),
            style = ElementTheme.typography.fontHeadingMdBold,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = when {
                // Signed-out is checked first. A wrong PIN that uses the last attempt sets both
                // remainingAttempts = 0 and showWrongPinTitle = true, so this text wins, though
                // the colour below still turns critical.
                state.isSignedOut -> stringResource(R.string.teamchat_pin_unlock_signed_out)
                // The count selects the plural form and is also the format argument. For example,
                // 2 left picks the plural entry for 2 and prints 2.
                state.showWrongPinTitle -> pluralStringResource(R.plurals.teamchat_pin_unlock_wrong, state.remainingAttempts, state.remainingAttempts)
                else -> stringResource(R.string.teamchat_pin_unlock_subtitle)
            },
            style = ElementTheme.typography.fontBodyMdRegular,
            color = if (state.showWrongPinTitle) ElementTheme.colors.textCriticalPrimary else ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))
        // Only Filled digits are counted. The presenter only ever adds Filled ones, so this equals
        // the entry's length.
        PinDots(pinSize = state.pinSize, filled = state.pinEntry.count { it is `PinDigit$Filled` })
        Spacer(Modifier.height(32.dp))
        // With no attempts left no keypad is drawn, so no further presses reach the presenter,
        // which also ignores number keys at 0 attempts.
        if (!state.isSignedOut) {
            PinKeypad(
                onClick = { state.eventSink(PinUnlockEvents.OnPinKeypadPressed(it)) },
                maxWidth = keypadWidth,
                maxHeight = keypadHeight,
                horizontalAlignment = Alignment.CenterHorizontally,
                digits = state.keypadDigits,
            )
        }
    }
}

/**
 * The page of the PIN screens: [content] in a centred column over the screen's background, given
 * the size its keypad may take; with [onBack], a back button at the top.
 */
@Composable
fun PinScreenLayout(onBack: (() -> Unit)?, modifier: Modifier, content: @Composable ColumnScope.(keypadWidth: Dp, keypadHeight: Dp) -> Unit) {
    BoxWithConstraints(modifier = modifier.fillMaxSize().background(ElementTheme.colors.bgCanvasDefault)) {
        val keypadWidth = maxWidth
        // Both sizes are read from the whole box, before the column's system bar and 20/16 dp
        // padding. The keypad gets the full width and half the height; for example, 800 dp of
        // height gives it 400 dp.
        val keypadHeight = maxHeight / 2
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding().padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            content(keypadWidth, keypadHeight)
        }
        // The button is drawn after the column, so it sits on top of it at the top start corner.
        if (onBack != null) {
            BackButton(onClick = onBack, modifier = Modifier.align(Alignment.TopStart).systemBarsPadding().padding(8.dp))
        }
    }
}

/** One dot per digit of the PIN, the first [filled] of them filled. */
@Composable
fun PinDots(pinSize: Int, filled: Int) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // A dot is filled when its index is below filled. For example, pinSize 4 and filled 2 fill
        // dots 0 and 1, while dots 2 and 3 take the canvas colour and show only their 1 dp border.
        repeat(pinSize) { index ->
            Box(
                Modifier.size(14.dp)
                    .background(if (index < filled) ElementTheme.colors.iconPrimary else ElementTheme.colors.bgCanvasDefault, CircleShape)
                    .border(1.dp, ElementTheme.colors.iconPrimary, CircleShape),
            )
        }
    }
}
