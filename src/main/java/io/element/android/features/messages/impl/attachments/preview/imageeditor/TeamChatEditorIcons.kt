/*
 * Defines stroked 24-by-24 vector icons for the image editor. Each property builds its vector
 * once, on first access, through lineIcon, which supplies the shared size, viewport and stroke
 * style.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

object TeamChatEditorIcons {
    /**
     * A moveTo starts a new subpath, so the second move begins the horizontal line at (4, 9),
     * where the first two lines meet.
     */
    val Undo: ImageVector by lazy {
        lineIcon("Undo") {
            moveTo(9f, 14f)
            lineTo(4f, 9f)
            lineTo(9f, 4f)
            moveTo(4f, 9f)
            horizontalLineTo(15f)
            arcToRelative(6f, 6f, 0f, false, true, 6f, 6f)
            verticalLineToRelative(1f)
        }
    }
    /**
     * Mirrors Undo across x = 12: 9 and 15 and 4 and 20 swap places, and the arc's sweep flag and
     * x delta are reversed.
     */
    val Redo: ImageVector by lazy {
        lineIcon("Redo") {
            moveTo(15f, 14f)
            lineTo(20f, 9f)
            lineTo(15f, 4f)
            moveTo(20f, 9f)
            horizontalLineTo(9f)
            arcToRelative(6f, 6f, 0f, false, false, -6f, 6f)
            verticalLineToRelative(1f)
        }
    }
    /**
     * Each close() call joins a five-sided subpath back to its start point, so that outline is
     * drawn shut.
     */
    val Trim: ImageVector by lazy {
        lineIcon("Trim") {
            moveTo(6f, 18f)
            lineTo(18f, 6f)
            moveTo(8f, 6f)
            horizontalLineTo(6f)
            verticalLineToRelative(2f)
            moveTo(16f, 18f)
            horizontalLineToRelative(2f)
            verticalLineToRelative(-2f)
            moveTo(0f, 4f)
            lineToRelative(4f, -2f)
            lineToRelative(4f, 2f)
            verticalLineToRelative(4f)
            horizontalLineTo(0f)
            close()
            moveTo(24f, 20f)
            lineToRelative(-4f, 2f)
            lineToRelative(-4f, -2f)
            verticalLineToRelative(-4f)
            horizontalLineToRelative(8f)
            close()
        }
    }
    /**
     * Mixes absolute and relative commands. Each relative one, moveToRelative included, is offset
     * from the point where the previous command ended.
     */
    val Eraser: ImageVector by lazy {
        lineIcon("Eraser") {
            moveTo(17.992f, 6.954f)
            lineToRelative(-1.302f, 1.301f)
            lineToRelative(-5.946f, -5.946f)
            lineTo(12.047f, 1f)
            moveToRelative(5.945f, 5.946f)
            lineToRelative(-7.775f, 7.776f)
            horizontalLineToRelative(3.067f)
            lineToRelative(3.042f, -5.036f)
            verticalLineToRelative(-0.001f)
            lineToRelative(1.165f, -1.929f)
            arcToRelative(1.65f, 1.65f, 0f, false, false, -2.334f, -2.334f)
            lineToRelative(-1.928f, 1.166f)
            moveToRelative(-5.064f, 9.813f)
            lineTo(2.786f, 22f)
            arcToRelative(1.914f, 1.914f, 0f, false, true, -2.707f, 0f)
            lineTo(0.292f, 21.129f)
            arcToRelative(1.915f, 1.915f, 0f, false, true, 0f, -2.708f)
            lineToRelative(5.305f, -5.304f)
        }
    }

    /**
     * The viewport and the default size are both 24, so one path unit draws as one dp. The given
     * name is prefixed to name the vector, and every path is stroked black, two units wide, with
     * round caps and joins.
     */
    fun lineIcon(name: String, body: PathBuilder.() -> Unit): ImageVector = ImageVector.Builder(
        name = "TeamChat.$name",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    )
        .addPath(
            pathData = PathBuilder().apply(body).nodes,
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 2f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        )
        .build()
}
