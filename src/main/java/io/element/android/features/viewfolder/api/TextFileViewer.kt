package io.element.android.features.viewfolder.api

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.collections.immutable.ImmutableList

/** Shows the lines of a text file. */
interface TextFileViewer {
    @Composable
    fun Render(lines: ImmutableList<String>, modifier: Modifier)
}
