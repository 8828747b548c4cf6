/*
 * Runs the folder viewer on a real folder under the app's files directory. It lists the root,
 * opens a subfolder, opens a text file, and checks that Share and Download act on that file
 * through Robolectric's shadows. GraphHost takes the place of the app's main node. Its map tells
 * how each screen node class is built, and it wires the presenters' factories through Providers
 * around the real folder reader, file reader, sharer and saver. Each step waits up to 5 seconds
 * for its text, because the readers work on coroutine dispatchers and the screen fills in later.
 */
package io.element.android.features.viewfolder.impl.root

import android.app.Application
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.viewfolder.impl.file.FileContentReader
import io.element.android.features.viewfolder.impl.file.FileSaver
import io.element.android.features.viewfolder.impl.file.FileSharer
import io.element.android.features.viewfolder.impl.file.ViewFileNode
import io.element.android.features.viewfolder.impl.file.ViewFilePresenter
import io.element.android.features.viewfolder.impl.folder.FolderItemsReader
import io.element.android.features.viewfolder.impl.folder.ViewFolderNode
import io.element.android.features.viewfolder.impl.folder.ViewFolderPresenter
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewFolderFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the app's folder lists its folders and files, and a file opens on its lines, is shared and saved`() {
        // The fixture is browse/logs/logcat-1.txt, holding two log lines.
        val root = File(context.filesDir, "browse").apply { mkdirs() }
        File(root, "logs").mkdirs()
        File(root, "logs/logcat-1.txt").writeText("12-14 10:00:00.000  1 1 E Sync: failed\n12-14 10:00:01.000  1 1 I Sync: retried\n")
        val dispatchers = CoroutineDispatchers()
        val reader = FolderItemsReader(AndroidFileSizeFormatter(context, DefaultBuildVersionSdkIntProvider()), dispatchers)
        // The same build metadata goes to the folder presenter and to the sharer.
        val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)
        // Keyed by node class, so the flow node's children, ViewFolderNode for folders and
        // ViewFileNode for files, are built with these functions as it navigates.
        val host = GraphHost(
            mapOf(
                ViewFolderNode::class to { c, p -> ViewFolderNode(c, p, ViewFolderPresenter.Factory.Impl(ViewFolderPresenter.MetroFactory(Provider { reader }, Provider { buildMeta }))) },
                ViewFileNode::class to { c, p ->
                    val files = ViewFilePresenter.MetroFactory(
                        Provider { FileContentReader(dispatchers) },
                        Provider { FileSharer(context, dispatchers, buildMeta) },
                        Provider { FileSaver(context, dispatchers) },
                    )
                    ViewFileNode(c, p, ViewFilePresenter.Factory.Impl(files))
                },
            ),
        ) { ViewFolderFlowNode(it, listOf(ViewFolderFlowNode.Inputs(root.path))) }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        // A folder is listed under its name with a trailing slash.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("logs/")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("logs/").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("logcat-1.txt")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("logcat-1.txt").performClick()
        // Waits for the second line, so the whole file has been read, not only its first line.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("12-14 10:00:01.000  1 1 I Sync: retried")).fetchSemanticsNodes().isNotEmpty() }
        // Share hands the file's text to the app the user picks.
        rule.onNodeWithText("Share").performClick()
        // Sharing starts an activity from a dispatcher, so the test polls until one has been
        // recorded.
        rule.waitUntil(5_000) { shadowOf(context as Application).peekNextStartedActivity() != null }
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does, and the
        // text is read from that inner intent.
        val sent = shadowOf(context as Application).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text must equal the file's full contents.
        assertEquals(File(root, "logs/logcat-1.txt").readText(), sent.getStringExtra(Intent.EXTRA_TEXT))
        // Download copies it to the phone's Downloads, under its name.
        rule.onNodeWithText("Download").performClick()
        // A function, so that each call reads the inserts recorded so far, keeping only those made
        // into Downloads.
        val saved = { shadowOf(context.contentResolver).insertStatements.filter { it.uri == MediaStore.Downloads.EXTERNAL_CONTENT_URI } }
        rule.waitUntil(5_000) { saved().isNotEmpty() }
        // single() requires exactly one insert, named after the file.
        assertEquals("logcat-1.txt", saved().single().contentValues.getAsString(MediaStore.Downloads.DISPLAY_NAME))
    }
}
