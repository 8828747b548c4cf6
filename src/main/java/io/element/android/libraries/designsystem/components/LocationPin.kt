package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme

/** What a map pin marks: a place, or a shared location that is no longer live (stale). */
sealed interface PinVariant {
    data object PinnedLocation : PinVariant

    data object StaleLocation : PinVariant
}

/** The pin of [variant] on a map: a round marker with a dot at its centre, greyed once the location is stale. */
@Composable
fun LocationPin(variant: PinVariant, modifier: Modifier) {
    val colors = ElementTheme.colors
    val fill = if (variant is PinVariant.StaleLocation) colors.iconDisabled else colors.iconAccentPrimary
    Box(
        modifier = modifier.size(40.dp).background(fill, CircleShape).border(2.dp, colors.bgCanvasDefault, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Box(Modifier.size(12.dp).background(colors.bgCanvasDefault, CircleShape))
    }
}
