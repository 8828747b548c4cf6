/*
 * Draws a numeric PIN keypad in Compose and reports each key press as a PinKeypadModel through a
 * single onClick callback. PinKeypad sizes the buttons from the space it is given. PinKeypadKeys
 * lays the digits out as three rows of three plus a bottom row holding an empty slot, the last
 * digit and a back key, and PinKeypadRow picks the composable for each model. Every key is drawn
 * by PinKeypadButton, which animates on press and, below Android 12, reports touches delivered
 * through an overlaying window. Those reports raise a counter in PinKeypad that shows a hint
 * overlay and clears itself after OBSCURED_HINT_DURATION, while hardware digit keys skip the
 * layout and map straight to fixed digits.
 */
package io.element.android.features.lockscreen.impl.unlock.keypad

import android.os.Build
import android.view.MotionEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import app.teamchat.android.R as RDesignSystem
import io.element.android.libraries.designsystem.teamchat.TeamChatIcons
import io.element.android.libraries.designsystem.teamchat.TeamChatMotion
import io.element.android.libraries.designsystem.teamchat.rememberTeamChatReducedMotion
import io.element.android.libraries.designsystem.theme.teamChatCardBackground
import io.element.android.libraries.designsystem.theme.teamChatScreenBackground
import io.element.android.libraries.designsystem.theme.teamChatSeparator
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/**
 * How long the hint stays up after the latest obscured tap; each new tap restarts the wait because
 * the effect in PinKeypad is keyed on the counter.
 */
val OBSCURED_HINT_DURATION: Duration = 4.seconds

/**
 * Default key order, also used in place of any digits list whose size is not exactly ten.
 */
private val STANDARD_PIN_KEYPAD_DIGITS = persistentListOf('1', '2', '3', '4', '5', '6', '7', '8', '9', '0')

/**
 * Shows the obscured-touch message as a centered, bordered card capped at 320dp wide; the padding
 * applied after background and border spaces the text from the card edge, while the first padding
 * sits outside the card.
 */
@Composable
private fun ObscuredTapHint() {
    val text = stringResource(R.string.teamchat_lock_obscured_hint)
    Text(
        text = text,
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .widthIn(max = 320.dp)
            .background(
                color = ElementTheme.colors.teamChatScreenBackground,
                shape = RoundedCornerShape(14.dp),
            )
            .border(
                width = 1.dp,
                color = ElementTheme.colors.teamChatSeparator,
                shape = RoundedCornerShape(14.dp),
            )
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .semantics { },
        style = ElementTheme.typography.fontBodyMdRegular,
        color = ElementTheme.colors.textPrimary,
        textAlign = TextAlign.Center,
    )
}

/**
 * Centers the key grid in a Box and overlays the hint on it while obscuredTapCount is above zero;
 * maxWidth and maxHeight only feed the button size calculation and are not applied as constraints.
 */
@Composable
fun PinKeypad(
    onClick: (PinKeypadModel) -> Unit,
    maxWidth: Dp,
    maxHeight: Dp,
    modifier: Modifier = Modifier,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    digits: ImmutableList<Char> = STANDARD_PIN_KEYPAD_DIGITS,
) {
    // Three buttons per row with 24dp gaps, four rows with 14dp gaps
    val horizontalSize = ((maxWidth - 48.dp) / 3f).coerceIn(16.dp, 76.dp)
    // Example: maxWidth 360dp gives (360 - 48) / 3 = 104dp, clamped to 76dp; maxHeight 300dp gives
    // (300 - 42) / 4 = 64.5dp.
    val verticalSize = ((maxHeight - 42.dp) / 4f).coerceIn(16.dp, 76.dp)
    // Taking the smaller of the two keeps the buttons square and lets the grid fit both ways, so
    // 64.5dp wins in the example above.
    val size = minOf(horizontalSize, verticalSize)

    // Counts obscured taps since the hint last cleared; display only checks whether it is above
    // zero.
    var obscuredTapCount by remember { mutableIntStateOf(0) }
    // Keyed on the count, so each tap cancels the running delay and starts a new one, hiding the
    // hint OBSCURED_HINT_DURATION after the last tap rather than the first. Resetting to zero
    // relaunches the effect, which then does nothing because of the check.
    LaunchedEffect(obscuredTapCount) {
        if (obscuredTapCount > 0) {
            kotlinx.coroutines.delay(OBSCURED_HINT_DURATION)
            obscuredTapCount = 0
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The size check protects PinKeypadKeys, which reads index 9 directly and would throw on a
        // shorter list; entries past the tenth would otherwise be ignored.
        PinKeypadKeys(
            digits = if (digits.size == 10) digits else STANDARD_PIN_KEYPAD_DIGITS,
            onClick = onClick,
            onObscuredTap = { obscuredTapCount++ },
            buttonSize = size,
            horizontalAlignment = horizontalAlignment,
        )

        // Placed after the keys in the same centered Box, so the hint is drawn on top of them.
        AnimatedVisibility(
            visible = obscuredTapCount > 0,
            enter = TeamChatMotion.enter(),
            exit = TeamChatMotion.exit(),
        ) {
            ObscuredTapHint()
        }
    }
}

/**
 * An unfilled key, transparent at rest, showing a 20dp backspace icon whose content description
 * gives screen readers a label.
 */
@Composable
fun PinKeypadBackButton(
    onClick: () -> Unit,
    onObscuredTap: () -> Unit,
    modifier: Modifier = Modifier,
) {
    PinKeypadButton(
        onClick = onClick,
        onObscuredTap = onObscuredTap,
        modifier = modifier,
        filled = false,
    ) {
        Icon(
            modifier = Modifier.size(20.dp),
            imageVector = TeamChatIcons.Backspace,
            contentDescription = stringResource(RDesignSystem.string.a11y_backspace),
            tint = ElementTheme.colors.iconPrimary,
        )
    }
}

/**
 * Circular clickable surface shared by every key. The default indication is turned off and press
 * feedback comes from the interaction source instead: the scale shrinks to 0.92 unless reduced
 * motion is on, and the color animates toward pressedColor in both cases.
 */
@Composable
private fun PinKeypadButton(
    onClick: () -> Unit,
    onObscuredTap: () -> Unit,
    modifier: Modifier = Modifier,
    filled: Boolean = true,
    content: @Composable BoxScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Tracks the same interactionSource that is handed to clickable below, so it reflects that
    // key's own presses.
    val pressed by interactionSource.collectIsPressedAsState()
    val reducedMotion = rememberTeamChatReducedMotion()
    val scale by animateFloatAsState(
        targetValue = if (pressed && !reducedMotion) 0.92f else 1f,
        animationSpec = TeamChatMotion.fast(),
        label = "PinKeyScale",
    )
    val baseColor = if (filled) ElementTheme.colors.teamChatCardBackground else Color.Transparent
    // Mixes 16% of the text color into the card background for every key, so even the unfilled
    // back key shows a tint while pressed.
    val pressedColor = lerp(ElementTheme.colors.teamChatCardBackground, ElementTheme.colors.textPrimary, 0.16f)
    val backgroundColor by animateColorAsState(
        targetValue = if (pressed) pressedColor else baseColor,
        animationSpec = TeamChatMotion.fast(),
        label = "PinKeyColor",
    )
    // Scale is applied in graphicsLayer before clip, so the whole clipped circle shrinks visually
    // while the key's layout slot in the row keeps its size.
    Box(
        modifier = modifier
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clip(CircleShape)
            .background(backgroundColor)
            .then(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // Older platforms deliver touches through overlaying windows, report them as obscured taps
                Modifier.pointerInput(onObscuredTap) {
                    // Reads events on the Initial pass without consuming them, so clickable
                    // further down still gets the same press and onClick still fires; the hint
                    // shows alongside the click, not instead of it.
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent(PointerEventPass.Initial)
                            // A null motionEvent is treated as having no flags, so such events
                            // never count as obscured.
                            val flags = event.motionEvent?.flags ?: 0
                            // Only Press is checked, so one touch reports a single obscured tap
                            // even if its later events carry the same flag.
                            if (event.type == PointerEventType.Press &&
                                (flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0
                            ) {
                                onObscuredTap()
                            }
                        }
                    }
                }
            } else {
                // On API 31 and above the modifier chain is left unchanged, so onObscuredTap is
                // never called there.
                Modifier
            })
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * A filled key whose label font size is half the button size, reusing the dp number as sp: a 64dp
 * key gets 32sp text, which the system font scale can enlarge further.
 */
@Composable
private fun PinKeypadDigitButton(
    digit: String,
    buttonSize: Dp,
    onClick: (String) -> Unit,
    onObscuredTap: () -> Unit,
    modifier: Modifier = Modifier,
) {
    PinKeypadButton(
        onClick = { onClick(digit) },
        onObscuredTap = onObscuredTap,
        modifier = modifier,
    ) {
        Text(
            text = digit,
            style = TextStyle(fontSize = buttonSize.value.sp / 2),
        )
    }
}

@Composable
private fun PinKeypadKeys(
    digits: ImmutableList<Char>,
    onClick: (PinKeypadModel) -> Unit,
    onObscuredTap: () -> Unit,
    buttonSize: Dp,
    horizontalAlignment: Alignment.Horizontal,
    verticalArrangement: Arrangement.Vertical = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.spacedBy(24.dp, Alignment.CenterHorizontally),
) {
    // Builds four rows: the first nine digits in rows of three, then Empty, the tenth digit and
    // Back. With the default list this gives 123, 456, 789 and a bottom row of empty, 0 and back.
    // Remembered per digits list, so the models are rebuilt only when the order changes.
    val keys = remember(digits) {
        (
            digits.take(9).chunked(3).map { row ->
                row.map<Char, PinKeypadModel> { PinKeypadModel.Number(it) }.toImmutableList()
            } +
                listOf(
                    persistentListOf(
                        PinKeypadModel.Empty,
                        PinKeypadModel.Number(digits[9]),
                        PinKeypadModel.Back,
                    ),
                )
            )
    }
    // Hardware keys map to fixed characters whatever the digits order, so a reordered on-screen
    // layout does not change what a physical key enters; any other key returns false so it can
    // reach other handlers.
    Column(
        modifier = Modifier.onKeyEvent { event ->
            // Accept: only `Up` and if the keyCode is a digit from `0` to `9`
            if (event.type == KeyEventType.KeyUp) {
                when (event.key) {
                    Key.Zero -> {
                        onClick(PinKeypadModel.Number('0'))
                        true
                    }
                    Key.One -> {
                        onClick(PinKeypadModel.Number('1'))
                        true
                    }
                    Key.Two -> {
                        onClick(PinKeypadModel.Number('2'))
                        true
                    }
                    Key.Three -> {
                        onClick(PinKeypadModel.Number('3'))
                        true
                    }
                    Key.Four -> {
                        onClick(PinKeypadModel.Number('4'))
                        true
                    }
                    Key.Five -> {
                        onClick(PinKeypadModel.Number('5'))
                        true
                    }
                    Key.Six -> {
                        onClick(PinKeypadModel.Number('6'))
                        true
                    }
                    Key.Seven -> {
                        onClick(PinKeypadModel.Number('7'))
                        true
                    }
                    Key.Eight -> {
                        onClick(PinKeypadModel.Number('8'))
                        true
                    }
                    Key.Nine -> {
                        onClick(PinKeypadModel.Number('9'))
                        true
                    }
                    else -> false
                }
            } else {
                // Key-down events are left unhandled, so each physical press is reported once, on
                // release.
                false
            }
        },
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment,
    ) {
        // Rows are stacked with 14dp gaps and centered vertically through the default arrangement.
        keys.forEach { row ->
            PinKeypadRow(
                keys = row,
                onClick = onClick,
                onObscuredTap = onObscuredTap,
                buttonSize = buttonSize,
                horizontalArrangement = horizontalArrangement,
            )
        }
    }
}

/**
 * Every slot gets the same square buttonModifier, so the Spacer for Empty takes a full key's width
 * and keeps the bottom row's 0 in the middle column.
 */
@Composable
private fun PinKeypadRow(
    keys: ImmutableList<PinKeypadModel>,
    onClick: (PinKeypadModel) -> Unit,
    onObscuredTap: () -> Unit,
    buttonSize: Dp,
    horizontalArrangement: Arrangement.Horizontal,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.Top,
    ) {
        val buttonModifier = Modifier.size(buttonSize)
        keys.forEach { key ->
            when (key) {
                is PinKeypadModel.Empty -> {
                    Spacer(modifier = buttonModifier)
                }
                is PinKeypadModel.Back -> {
                    PinKeypadBackButton(
                        onClick = { onClick(key) },
                        onObscuredTap = onObscuredTap,
                        modifier = buttonModifier,
                    )
                }
                is PinKeypadModel.Number -> {
                    PinKeypadDigitButton(
                        digit = key.number.toString(),
                        buttonSize = buttonSize,
                        onClick = { onClick(key) },
                        onObscuredTap = onObscuredTap,
                        modifier = buttonModifier,
                    )
                }
            }
        }
    }
}
