/*
 * Checks that the PDF viewer shows the first page of a 300-page file before it has rendered every
 * page. Robolectric cannot open PDFs, so two shadows stand in for the engine. The renderer shadow
 * counts the page objects in the file and allows only one open page at a time. Each page shadow
 * reports a fixed 300 x 400 size and increments a shared counter when it renders. Closing a page
 * clears its renderer's open flag, which it reaches through Shadow.extract. The test waits until
 * the first list item has the page's proportions, then requires the counter to be below the page
 * count.
 */
package io.element.android.libraries.mediaviewer.impl.local.pdf

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PdfViewerTest.ShadowPdfRenderer::class, PdfViewerTest.ShadowPdfPage::class])
class PdfViewerTest {
    @get:Rule val rule = createEmptyComposeRule()

    @get:Rule val folder = TemporaryFolder()

    @Test
    fun `a long PDF shows its first page without every page drawn first`() {
        val pages = 300
        // The counter is static and survives across tests in the same process, so it is reset
        // before anything is composed.
        ShadowPdfRenderer.drawn = 0
        val file = folder.newFile("manual.pdf").apply {
            // Each object carries "/Type /Page", which is all the shadow constructor counts. A
            // real engine would not accept this body as a PDF.
            writeText("%PDF-1.4\n" + (1..pages).joinToString("") { "$it 0 obj << /Type /Page /MediaBox [0 0 300 400] >> endobj\n" } + "%%EOF\n")
        }
        val state = PdfViewerState(LocalMedia(Uri.fromFile(file), MediaInfo(file.name, "application/pdf", null)), LazyListState())
        showContent { ElementTheme { PdfViewer(state, onClick = {}, modifier = Modifier) } }

        // The first page shows once the list holds it at the page's proportions (300 x 400); the semantics query lets the
        // main thread run meanwhile.
        rule.waitUntil(10_000) {
            // Both conditions must hold together: a scrollable list exists in the semantics tree,
            // and its first visible item is as tall as the width scaled by 400 / 300 in integer
            // arithmetic. For example, a viewport 1080 wide requires an item 1440 tall.
            rule.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().isNotEmpty() &&
                state.lazyListState.layoutInfo.let { it.visibleItemsInfo.firstOrNull()?.size == it.viewportSize.width * 400 / 300 }
        }
        // The check is strict. If the viewer draws all 300 pages before the first one shows, the
        // counter reaches 300 and the message reports how many were drawn.
        assertTrue("${ShadowPdfRenderer.drawn} of $pages pages drawn before the first showed", ShadowPdfRenderer.drawn < pages)
    }

    /**
     * Robolectric has no PDF engine (its PdfRenderer fails to open any file), so this test shadow stands in for it:
     * it counts the file's `/Type /Page` objects, gives each page 300 x 400 points, draws nothing and counts the pages
     * drawn; as the engine, it lets one page be open at a time.
     */
    @Implements(PdfRenderer::class)
    class ShadowPdfRenderer {
        /**
         * This is the PdfRenderer the shadow backs. It is handed to each Page constructor so the
         * page shadow can find this renderer again when it closes.
         */
        @RealObject lateinit var real: PdfRenderer
        private var pageCount = 0
        var pageOpen = false

        @Implementation
        protected fun __constructor__(input: ParcelFileDescriptor) {
            // The whole file is read as text and the matches are counted. The \b keeps "/Pages"
            // from counting as a page. `use` closes the descriptor after the read.
            pageCount = input.use { Regex("/Type\\s*/Page\\b").findAll(FileInputStream(it.fileDescriptor).readBytes().decodeToString()).count() }
        }

        @Implementation
        protected fun getPageCount() = pageCount

        @Implementation
        protected fun openPage(index: Int): PdfRenderer.Page {
            // Opening a second page before the first is closed throws IllegalStateException, so
            // the test also fails if the viewer keeps pages open.
            check(!pageOpen) { "Current page not closed" }
            pageOpen = true
            // This builds a real Page object by reflection. Its constructor is replaced by
            // ShadowPdfPage.__constructor__, which stores the renderer.
            return ReflectionHelpers.callConstructor(
                PdfRenderer.Page::class.java,
                ClassParameter.from(PdfRenderer::class.java, real),
                ClassParameter.from(Int::class.javaPrimitiveType, index),
            )
        }

        @Implementation
        protected fun close() = Unit

        companion object {
            /**
             * Volatile, so that an increment made on a rendering thread is seen by the thread that
             * runs the final assertion.
             */
            @Volatile var drawn = 0
        }
    }

    @Implements(PdfRenderer.Page::class)
    class ShadowPdfPage {
        private lateinit var renderer: PdfRenderer

        @Implementation
        protected fun __constructor__(renderer: PdfRenderer, index: Int) {
            this.renderer = renderer
        }

        /**
         * The size matches the file's MediaBox and the 400 / 300 ratio that the test waits for.
         */
        @Implementation
        protected fun getWidth() = 300

        @Implementation
        protected fun getHeight() = 400

        @Implementation
        protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
            ShadowPdfRenderer.drawn++
        }

        @Implementation
        protected fun close() {
            // Clears the owning renderer's flag so the next openPage passes its check.
            Shadow.extract<ShadowPdfRenderer>(renderer).pageOpen = false
        }
    }
}
