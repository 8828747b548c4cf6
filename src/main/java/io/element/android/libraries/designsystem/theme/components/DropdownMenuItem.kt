/*
 * Draws a dropdown menu entry by passing every argument through to the Material 3 item, adding
 * only colours taken from the current ElementTheme.
 */
@file:JvmName("IconKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.theme.components

import androidx.compose.material3.MenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.compound.theme.ElementTheme

/** An entry of a dropdown menu, its text and icons in the theme's colours. */
@Composable
fun DropdownMenuItem(
    text: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
) {
    // Only the enabled colours are set: text in the primary text colour and both icons in the
    // secondary icon colour. The disabled colours come from MenuDefaults.
    androidx.compose.material3.DropdownMenuItem(
        text = text,
        onClick = onClick,
        modifier = modifier,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        enabled = enabled,
        colors = MenuDefaults.itemColors(
            textColor = ElementTheme.colors.textPrimary,
            leadingIconColor = ElementTheme.colors.iconSecondary,
            trailingIconColor = ElementTheme.colors.iconSecondary,
        ),
    )
}
