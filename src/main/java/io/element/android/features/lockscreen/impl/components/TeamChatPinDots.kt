package io.element.android.features.lockscreen.impl.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme

/** One dot of a PIN being typed: filled once its digit is in, drawn in the error colour after a wrong PIN. */
@Composable
fun PinDot(isFilled: Boolean, isError: Boolean) {
    val color = if (isError) ElementTheme.colors.iconCriticalPrimary else ElementTheme.colors.iconPrimary
    Box(
        Modifier.size(14.dp)
            .background(if (isFilled) color else ElementTheme.colors.bgCanvasDefault, CircleShape)
            .border(1.dp, color, CircleShape),
    )
}
