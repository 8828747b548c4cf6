package io.element.android.libraries.textcomposer.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import kotlinx.collections.immutable.ImmutableList

/** The record button while it is held: pressed, and how far it was slid toward lock (up) and cancel (start). */
@Stable
class TeamChatHoldToRecordState {
    var isPressed by mutableStateOf(false)
    var lockProgress by mutableFloatStateOf(0f)
    var cancelProgress by mutableFloatStateOf(0f)
}

/** The dot beside a recording's time: the critical colour while recording, the disabled one while paused. */
@Composable
internal fun TeamChatRecordingDot(isPaused: Boolean, modifier: Modifier = Modifier) {
    val color = if (isPaused) ElementTheme.colors.iconDisabled else ElementTheme.colors.iconCriticalPrimary
    Box(modifier = modifier.size(8.dp).background(color, CircleShape))
}

/** The elapsed time of a recording as m:ss. */
@Composable
internal fun RecordingTime(elapsedSeconds: Long, modifier: Modifier = Modifier) {
    Text(
        text = "%d:%02d".format(elapsedSeconds / 60, elapsedSeconds % 60),
        modifier = modifier,
        color = ElementTheme.colors.textPrimary,
        style = ElementTheme.typography.fontBodySmMedium,
    )
}

/** The input levels of a recording (0..1 each), newest at the end, as bars that fill the width from the end. */
@Composable
internal fun LiveWaveformView(levels: ImmutableList<Float>, modifier: Modifier = Modifier, color: Brush) {
    Canvas(modifier = modifier) {
        val barWidth = 2.dp.toPx()
        val step = barWidth + 2.dp.toPx()
        val visible = (size.width / step).toInt().coerceAtMost(levels.size)
        levels.takeLast(visible).forEachIndexed { index, level ->
            val x = size.width - (visible - index) * step + barWidth / 2
            val height = (size.height * level.coerceIn(0f, 1f)).coerceAtLeast(barWidth)
            drawLine(
                brush = color,
                start = Offset(x, (size.height - height) / 2),
                end = Offset(x, (size.height + height) / 2),
                strokeWidth = barWidth,
                cap = StrokeCap.Round,
            )
        }
    }
}

/** Shows [content] in a popup above the anchor it is placed in, [gap] away from it. */
@Composable
internal fun TeamChatAboveAnchorPopup(alignEnd: Boolean, gap: Dp, content: @Composable () -> Unit) {
    val gapPx = with(LocalDensity.current) { gap.roundToPx() }
    Popup(popupPositionProvider = TeamChatAboveAnchorPopupPositionProvider(alignEnd, gapPx), content = content)
}
