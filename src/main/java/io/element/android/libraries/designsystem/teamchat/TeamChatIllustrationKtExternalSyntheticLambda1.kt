/*
 * Draws one of several line-art pictures onto a Compose DrawScope, picked by the ordinal of the
 * held TeamChatIllustration. invoke sizes a 112-unit grid from the canvas's shorter side and
 * paints a background disc. It then builds a normal and a thin round stroke and bundles them with
 * the colors and the unit into IllustrationPens. That bundle goes to the helpers card, textLine,
 * person and o along with grid values. The constructor values never change, so the same canvas
 * size always gives the same picture.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class TeamChatIllustrationKtExternalSyntheticLambda1(
    val backgroundColor: Color,
    val primaryColor: Color,
    val secondaryColor: Color,
    val fillColor: Color,
    val illustration: TeamChatIllustration,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // The illustration is laid out on a 112 x 112 grid scaled to the canvas
        val unit = scope.size.minDimension / 112f
        // Grid point 56 is the middle of the 112 grid, so the background disc sits at the canvas
        // centre. With a unit of 2 this is 112 px.
        val center = unit * 56f
        // A radius of 52 units leaves a 4-unit margin to the grid edge on each side.
        scope.drawCircle(backgroundColor, unit * 52f, Offset(center, center))
        // Widths scale with the unit: at a unit of 2 the main stroke is 5 px and the thin one 4
        // px. Round caps and joins soften open path ends and corners.
        val strokeWidth = unit * 2.5f
        val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round)
        val thinStrokeWidth = unit * 2.0f
        val thinStroke = Stroke(width = thinStrokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round)
        val pens = IllustrationPens(stroke, thinStroke, primaryColor.value.toLong(), secondaryColor.value.toLong(), fillColor.value.toLong(), unit)
        // Branching on ordinal ties each picture to the constant's position in
        // TeamChatIllustration, so reordering the enum changes which picture is drawn. Ordinals 6
        // and 9 share one picture, and any ordinal outside 0..9 throws.
        when (illustration.ordinal) {
            0 -> {
                // The thin secondary card is painted first and the primary card after it, so the
                // later card overlaps the earlier one.
                card(scope, pens, 22.0f, 30.0f, 50.0f, 32.0f, 12.0f, secondaryColor, thinStroke)
                textLine(scope, pens, 32.0f, 42.0f, 28.0f)
                textLine(scope, pens, 32.0f, 50.0f, 18.0f)
                card(scope, pens, 42.0f, 52.0f, 50.0f, 30.0f, 12.0f, primaryColor, stroke)
                val path = Path()
                // The three points form an open stroke, so only the two segments show and nothing
                // is filled.
                path.moveTo(o(pens, 82.0f, 82.0f).x, o(pens, 82.0f, 82.0f).y)
                path.lineTo(o(pens, 90.0f, 89.0f).x, o(pens, 90.0f, 89.0f).y)
                path.lineTo(o(pens, 88.0f, 79.0f).x, o(pens, 88.0f, 79.0f).y)
                scope.drawPath(path, primaryColor, style = stroke)
                // Three dots on row 67 at x 56, 67 and 78, 11 units apart, each with a radius of
                // 2.4 units.
                for (x in listOf(56.0f, 67.0f, 78.0f)) {
                    scope.drawCircle(Color(pens.accent.toULong()), pens.u * 2.4f, o(pens, x, 67.0f))
                }
            }
            1 -> {
                card(scope, pens, 24.0f, 26.0f, 56.0f, 60.0f, 10.0f, secondaryColor, thinStroke)
                textLine(scope, pens, 34.0f, 40.0f, 30.0f)
                textLine(scope, pens, 34.0f, 50.0f, 22.0f)
                textLine(scope, pens, 34.0f, 60.0f, 26.0f)
                val radius = unit * 15.0f
                // The fill is painted before the outline at the same centre and radius, so the
                // stroke covers the fill's edge.
                scope.drawCircle(fillColor, radius, o(pens, 66.0f, 62.0f))
                scope.drawCircle(primaryColor, radius, o(pens, 66.0f, 62.0f), style = stroke)
                // The line runs at 45 degrees from 77,73 to 88,84 and is 4 units wide, thicker
                // than either stroke.
                scope.drawLine(primaryColor, o(pens, 77.0f, 73.0f), o(pens, 88.0f, 84.0f), unit * 4.0f, StrokeCap.Round)
            }
            2 -> {
                val path = Path()
                val start = o(pens, 22.0f, 36.0f)
                path.moveTo(start.x, start.y)
                path.lineTo(o(pens, 44.0f, 36.0f).x, o(pens, 44.0f, 36.0f).y)
                path.lineTo(o(pens, 50.0f, 42.0f).x, o(pens, 50.0f, 42.0f).y)
                path.lineTo(o(pens, 90.0f, 42.0f).x, o(pens, 90.0f, 42.0f).y)
                path.lineTo(o(pens, 90.0f, 82.0f).x, o(pens, 90.0f, 82.0f).y)
                path.lineTo(o(pens, 22.0f, 82.0f).x, o(pens, 22.0f, 82.0f).y)
                // close joins 22,82 back to 22,36, making a closed shape. It is filled first and
                // then outlined with the thin secondary stroke.
                path.close()
                scope.drawPath(path, fillColor)
                scope.drawPath(path, secondaryColor, style = thinStroke)
                card(scope, pens, 46.0f, 58.0f, 20.0f, 16.0f, 4.0f, primaryColor, stroke)
                val shackle = Path()
                shackle.moveTo(o(pens, 50.0f, 58.0f).x, o(pens, 50.0f, 58.0f).y)
                shackle.lineTo(o(pens, 50.0f, 53.0f).x, o(pens, 50.0f, 53.0f).y)
                // Both control points lie on row 45, which bends the segment from 50,53 to 62,53
                // upward. The path stays open at both lower ends on row 58.
                shackle.cubicTo(
                    o(pens, 50.0f, 45.0f).x, o(pens, 50.0f, 45.0f).y,
                    o(pens, 62.0f, 45.0f).x, o(pens, 62.0f, 45.0f).y,
                    o(pens, 62.0f, 53.0f).x, o(pens, 62.0f, 53.0f).y,
                )
                shackle.lineTo(o(pens, 62.0f, 58.0f).x, o(pens, 62.0f, 58.0f).y)
                scope.drawPath(shackle, primaryColor, style = stroke)
                // The radius reuses thinStrokeWidth, which is 2 units.
                scope.drawCircle(primaryColor, thinStrokeWidth, o(pens, 56.0f, 66.0f))
            }
            3 -> {
                card(scope, pens, 32.0f, 22.0f, 48.0f, 66.0f, 8.0f, primaryColor, stroke)
                scope.drawLine(primaryColor, o(pens, 42.0f, 38.0f), o(pens, 70.0f, 38.0f), thinStrokeWidth, StrokeCap.Round)
                textLine(scope, pens, 42.0f, 48.0f, 24.0f)
                textLine(scope, pens, 42.0f, 56.0f, 28.0f)
                textLine(scope, pens, 42.0f, 64.0f, 18.0f)
                scope.drawLine(secondaryColor, o(pens, 66.0f, 84.0f), o(pens, 88.0f, 62.0f), unit * 4.0f, StrokeCap.Round)
            }
            4 -> {
                card(scope, pens, 20.0f, 30.0f, 72.0f, 52.0f, 10.0f, primaryColor, stroke)
                scope.drawCircle(secondaryColor, unit * 6.0f, o(pens, 38.0f, 46.0f), style = thinStroke)
                val path = Path()
                path.moveTo(o(pens, 26.0f, 76.0f).x, o(pens, 26.0f, 76.0f).y)
                path.lineTo(o(pens, 46.0f, 58.0f).x, o(pens, 46.0f, 58.0f).y)
                path.lineTo(o(pens, 58.0f, 68.0f).x, o(pens, 58.0f, 68.0f).y)
                path.lineTo(o(pens, 70.0f, 54.0f).x, o(pens, 70.0f, 54.0f).y)
                path.lineTo(o(pens, 86.0f, 72.0f).x, o(pens, 86.0f, 72.0f).y)
                scope.drawPath(path, primaryColor, style = stroke)
            }
            5 -> {
                val path = Path()
                path.moveTo(o(pens, 34.0f, 22.0f).x, o(pens, 34.0f, 22.0f).y)
                path.lineTo(o(pens, 64.0f, 22.0f).x, o(pens, 64.0f, 22.0f).y)
                path.lineTo(o(pens, 80.0f, 38.0f).x, o(pens, 80.0f, 38.0f).y)
                path.lineTo(o(pens, 80.0f, 88.0f).x, o(pens, 80.0f, 88.0f).y)
                path.lineTo(o(pens, 34.0f, 88.0f).x, o(pens, 34.0f, 88.0f).y)
                // close joins 34,88 back to 34,22. The corner from 64,22 to 80,38 is cut off, and
                // the fold path traces the inner edges of that cut.
                path.close()
                scope.drawPath(path, fillColor)
                scope.drawPath(path, primaryColor, style = stroke)
                val fold = Path()
                fold.moveTo(o(pens, 64.0f, 22.0f).x, o(pens, 64.0f, 22.0f).y)
                fold.lineTo(o(pens, 64.0f, 38.0f).x, o(pens, 64.0f, 38.0f).y)
                fold.lineTo(o(pens, 80.0f, 38.0f).x, o(pens, 80.0f, 38.0f).y)
                scope.drawPath(fold, primaryColor, style = stroke)
                textLine(scope, pens, 43.0f, 52.0f, 26.0f)
                textLine(scope, pens, 43.0f, 61.0f, 20.0f)
                textLine(scope, pens, 43.0f, 70.0f, 24.0f)
            }
            6, 9 -> {
                // Both ordinals get a disc of radius 30 units at the grid centre, outlined with
                // the thin secondary stroke.
                val radius = unit * 30.0f
                scope.drawCircle(fillColor, radius, o(pens, 56.0f, 56.0f))
                scope.drawCircle(secondaryColor, radius, o(pens, 56.0f, 56.0f), style = thinStroke)
            }
            7 -> {
                person(scope, pens, 50.0f, 38.0f, 1.0f, secondaryColor, thinStroke)
                val radius = unit * 13.0f
                scope.drawCircle(fillColor, radius, o(pens, 72.0f, 72.0f))
                scope.drawCircle(primaryColor, radius, o(pens, 72.0f, 72.0f), style = stroke)
                // The midpoint of 63,81 and 81,63 is the circle centre 72,72. Each end lies 9√2 ≈
                // 12.7 units from the centre, just inside the 13-unit radius.
                scope.drawLine(primaryColor, o(pens, 63.0f, 81.0f), o(pens, 81.0f, 63.0f), strokeWidth, StrokeCap.Round)
            }
            8 -> {
                // The figure given 0.85 is painted first with the thin secondary stroke, and the
                // figure given 1.0 is painted over it with the primary stroke.
                person(scope, pens, 70.0f, 40.0f, 0.85f, secondaryColor, thinStroke)
                person(scope, pens, 46.0f, 44.0f, 1.0f, primaryColor, stroke)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
