package io.element.android.features.viewfolder.impl.file

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import kotlinx.collections.immutable.ImmutableList

/** How the lines of a file are coloured: log files by the level of each line. */
enum class ColorationMode {
    Logcat,
    RustLogs,
    None,
}

/** The lines of a file, numbered, in a fixed-width font. */
@Composable
fun FileContent(
    lines: ImmutableList<String>,
    colorationMode: ColorationMode,
    modifier: Modifier = Modifier,
) {
    LazyColumn(modifier = modifier) {
        itemsIndexed(lines) { index, line -> LineRow(index + 1, line, colorationMode) }
    }
}

/** Line [lineNumber] of the file: its number, then [line] in its level's colour. */
@Composable
fun LineRow(lineNumber: Int, line: String, colorationMode: ColorationMode) {
    Row(Modifier.padding(horizontal = 8.dp)) {
        Text(
            text = "$lineNumber",
            modifier = Modifier.width(40.dp),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodySmRegular.copy(fontFamily = FontFamily.Monospace),
        )
        Text(
            text = line,
            color = line.levelColor(colorationMode) ?: ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontBodySmRegular.copy(fontFamily = FontFamily.Monospace),
        )
    }
}

/** The colour of a log line's level: errors red, warnings orange; null for other lines. */
private fun String.levelColor(colorationMode: ColorationMode): Color? {
    val level = when (colorationMode) {
        // "12-14 10:00:00.000  1234  1234 E Tag: message"
        ColorationMode.Logcat -> split(Regex("\\s+")).getOrNull(4)
        // "2026-12-14T10:00:00.000000Z ERROR matrix_sdk: message"
        ColorationMode.RustLogs -> split(Regex("\\s+")).getOrNull(1)
        ColorationMode.None -> null
    }
    return when (level) {
        "E", "ERROR" -> Color(0xFFD51928)
        "W", "WARN" -> Color(0xFFE07B00)
        else -> null
    }
}
