/*
 * Wraps the Material 3 floating action button and hands every argument to Material unchanged.
 * Unless the caller overrides them, the container takes the accent rest background and the content
 * takes the on-solid primary icon colour.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.FloatingActionButtonElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import io.element.android.compound.theme.ElementTheme

/** A floating action button in the design system's colours. */
@Composable
@JvmName("FloatingActionButton_X_z6DiA")
fun FloatingActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = FloatingActionButtonDefaults.shape,
    containerColor: Color = ElementTheme.colors.bgAccentRest,
    contentColor: Color = ElementTheme.colors.iconOnSolidPrimary,
    elevation: FloatingActionButtonElevation = FloatingActionButtonDefaults.elevation(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable () -> Unit,
) {
    // Material provides contentColor as the content colour inside content. This package's Icon
    // placed there without a tint takes that colour, unless it is black, which the Icon treats as
    // unset.
    androidx.compose.material3.FloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        containerColor = containerColor,
        contentColor = contentColor,
        elevation = elevation,
        interactionSource = interactionSource,
        content = content,
    )
}
