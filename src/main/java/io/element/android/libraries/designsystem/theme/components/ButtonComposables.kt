/*
 * Three themed buttons wrap their Material 3 counterparts and share one content row and two size
 * tables. Each maps ButtonSize to a minimum height and to padding, and picks critical colours when
 * destructive is set. While showProgress is true, a tap is ignored but the button stays enabled,
 * so it keeps its normal colours.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme

/** The filled main action of a screen: a solid button with [text], a spinner while [showProgress]. */
@Composable
fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.Large,
    showProgress: Boolean = false,
    destructive: Boolean = false,
    leadingIcon: ImageVector? = null,
) {
    val colors = ElementTheme.colors
    // Destructive changes only the enabled fill; a disabled button uses bgActionPrimaryDisabled
    // either way.
    androidx.compose.material3.Button(
        onClick = { if (!showProgress) onClick() },
        modifier = modifier.heightIn(min = size.minHeight()),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (destructive) colors.bgCriticalPrimary else colors.bgActionPrimaryRest,
            contentColor = colors.textOnSolidPrimary,
            disabledContainerColor = colors.bgActionPrimaryDisabled,
            disabledContentColor = colors.textOnSolidPrimary,
        ),
        contentPadding = size.padding(),
    ) {
        ButtonContent(text, showProgress, leadingIcon)
    }
}

/** A bordered secondary action. */
@Composable
fun OutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.Large,
    showProgress: Boolean = false,
    destructive: Boolean = false,
    leadingIcon: ImageVector? = null,
) {
    val colors = ElementTheme.colors
    // Destructive tints only the text and icon, while the border keeps Material's default.
    androidx.compose.material3.OutlinedButton(
        onClick = { if (!showProgress) onClick() },
        modifier = modifier.heightIn(min = size.minHeight()),
        enabled = enabled,
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = if (destructive) colors.textCriticalPrimary else colors.textPrimary,
            disabledContentColor = colors.textDisabled,
        ),
        contentPadding = size.padding(),
    ) {
        ButtonContent(text, showProgress, leadingIcon)
    }
}

/** A borderless text action, as in dialogs and top bars. */
@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.Medium,
    showProgress: Boolean = false,
    destructive: Boolean = false,
    leadingIcon: ImageVector? = null,
    containerColor: Color = Color.Transparent,
) {
    val colors = ElementTheme.colors
    // The transparent default container lets the button take on whatever is drawn behind it.
    androidx.compose.material3.TextButton(
        onClick = { if (!showProgress) onClick() },
        modifier = modifier.heightIn(min = size.minHeight()),
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(
            containerColor = containerColor,
            contentColor = if (destructive) colors.textCriticalPrimary else colors.textPrimary,
            disabledContentColor = colors.textDisabled,
        ),
        contentPadding = size.padding(),
    ) {
        ButtonContent(text, showProgress, leadingIcon)
    }
}

@Composable
private fun RowScope.ButtonContent(text: String, showProgress: Boolean, leadingIcon: ImageVector?) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The spinner takes the icon's place, so when showProgress is on, leadingIcon is not
        // shown.
        when {
            showProgress -> CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = LocalContentColor.current,
                strokeWidth = 2.dp,
            )
            leadingIcon != null -> Icon(leadingIcon, contentDescription = null, modifier = Modifier.size(20.dp), tint = LocalContentColor.current)
        }
        // The text reads LocalContentColor, which the Material button sets, so it follows the
        // enabled or disabled content colour.
        Text(text = text, style = ElementTheme.typography.fontBodyLgMedium, color = LocalContentColor.current)
    }
}

/**
 * heightIn sets only a minimum, so longer content can still make a Medium button taller than
 * 40.dp.
 */
private fun ButtonSize.minHeight() = when (this) {
    ButtonSize.Small -> 32.dp
    ButtonSize.Medium, ButtonSize.MediumLowPadding -> 40.dp
    ButtonSize.Large, ButtonSize.LargeLowPadding -> 48.dp
}

/**
 * Both low-padding sizes share 8.dp by 6.dp padding, so they differ only in minimum height: 40.dp
 * against 48.dp.
 */
private fun ButtonSize.padding() = when (this) {
    ButtonSize.Small -> PaddingValues(horizontal = 12.dp, vertical = 4.dp)
    ButtonSize.MediumLowPadding, ButtonSize.LargeLowPadding -> PaddingValues(horizontal = 8.dp, vertical = 6.dp)
    ButtonSize.Medium -> PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ButtonSize.Large -> PaddingValues(horizontal = 24.dp, vertical = 12.dp)
}
