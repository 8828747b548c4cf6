/*
 * Implements TextFileViewer by passing the lines to FileContent with ColorationMode.None, so no
 * line is coloured by level. MetroFactory builds it with no dependencies.
 */
package io.element.android.features.viewfolder.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.viewfolder.api.TextFileViewer
import io.element.android.features.viewfolder.impl.file.ColorationMode
import io.element.android.features.viewfolder.impl.file.FileContent
import kotlinx.collections.immutable.ImmutableList

class DefaultTextFileViewer : TextFileViewer {
    @Composable
    override fun Render(lines: ImmutableList<String>, modifier: Modifier) {
        FileContent(lines = lines, colorationMode = ColorationMode.None, modifier = modifier)
    }

    /**
     * The object is its own factory: create returns itself, and invoke makes a new viewer on each
     * call.
     */
    object MetroFactory : Factory<DefaultTextFileViewer> {
        override fun invoke(): DefaultTextFileViewer = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultTextFileViewer = DefaultTextFileViewer()
    }
}
