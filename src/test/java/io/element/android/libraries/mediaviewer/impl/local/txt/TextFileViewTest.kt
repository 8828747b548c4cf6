/*
 * Composes TextFileView over a local file using DefaultTextFileViewer, then waits for each
 * expected string to appear in the semantics tree. One test uses a readable file; the other uses a
 * path that was never created.
 */
package io.element.android.libraries.mediaviewer.impl.local.txt

import android.net.Uri
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextFileViewTest {
    @get:Rule val rule = createEmptyComposeRule()

    @get:Rule val folder = TemporaryFolder()

    private fun show(file: java.io.File, vararg expected: String) {
        val media = LocalMedia(Uri.fromFile(file), MediaInfo(file.name, "text/plain", null))
        showContent { ElementTheme { TextFileView(media, DefaultTextFileViewer(), Modifier) } }
        // Each expected string gets its own five-second wait. waitUntil throws on timeout, which
        // fails the test.
        expected.forEach { text -> rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() } }
    }

    @Test
    fun `a text file's lines are read and shown`() = show(folder.newFile("notes.txt").apply { writeText("first line\nsecond line\n") }, "first line", "second line")

    @Test
    fun `a file that can't be opened says so`() = show(java.io.File(folder.root, "gone.txt"), "This file can't be read.")
}
