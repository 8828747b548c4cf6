@file:JvmName("LoweredForwards")

package io.element.android.libraries.designsystem.utils

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

// One-line forwards to Compose members whose JVM names Java source cannot write (hyphenated, or
// constructors with value-class parameters), for the first commit's lowered Java files.

@JvmName("toPx") fun toPx(density: Density, dp: Float): Float = with(density) { Dp(dp).toPx() }

@JvmName("size") fun size(scope: DrawScope): Size = scope.size

@JvmName("drawArc") fun drawArc(scope: DrawScope, color: Color, startAngle: Float, sweepAngle: Float, topLeft: Offset, size: Size, style: DrawStyle) = scope.drawArc(color, startAngle, sweepAngle, false, topLeft, size, style = style)

/** A stroke of [width] with the cap of that [cap] value (0 butt, 1 round, 2 square). */
@JvmName("stroke") fun stroke(width: Float, cap: Int): Stroke = Stroke(width, cap = listOf(StrokeCap.Butt, StrokeCap.Round, StrokeCap.Square)[cap])
