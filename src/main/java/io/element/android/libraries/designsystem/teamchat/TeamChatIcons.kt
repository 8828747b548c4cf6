package io.element.android.libraries.designsystem.teamchat

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/** The app's own icons, each one plain solid shape, built on first use. */
object TeamChatIcons {
    /** Delete the last character: a key pointing left. */
    val Backspace: ImageVector by lazy {
        solidIcon("Backspace") {
            moveTo(8f, 5f)
            horizontalLineTo(21f)
            verticalLineTo(19f)
            horizontalLineTo(8f)
            lineTo(2f, 12f)
            close()
        }
    }

    private fun solidIcon(name: String, body: PathBuilder.() -> Unit): ImageVector = ImageVector.Builder(
        name = "TeamChat.$name",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    )
        .addPath(pathData = PathBuilder().apply(body).nodes, fill = SolidColor(Color.Black))
        .build()
}
