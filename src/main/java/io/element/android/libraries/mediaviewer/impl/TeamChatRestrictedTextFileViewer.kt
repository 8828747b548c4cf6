package io.element.android.libraries.mediaviewer.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.features.viewfolder.api.TextFileViewer
import io.element.android.features.viewfolder.impl.file.ColorationMode
import io.element.android.features.viewfolder.impl.file.FileContent
import kotlinx.collections.immutable.ImmutableList

/** Shows a text file's lines while the window is kept out of screenshots and screen recordings (restricted content). */
object TeamChatRestrictedTextFileViewer : TextFileViewer {
    @Composable
    override fun Render(lines: ImmutableList<String>, modifier: Modifier) {
        TeamChatProtectedScreen()
        FileContent(lines = lines, colorationMode = ColorationMode.None, modifier = modifier)
    }
}
