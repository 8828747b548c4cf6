package io.element.android.libraries.mediaviewer.impl.local.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * The pages of the PDF file [state] holds, drawn through [PdfRenderer] at the view's width as the list shows them (the
 * file stays open while the viewer is shown); a tap calls [onClick].
 */
@Composable
fun PdfViewer(state: PdfViewerState, onClick: () -> Unit, modifier: Modifier) {
    val context = LocalContext.current
    BoxWithConstraints(modifier.clickable(onClick = onClick)) {
        val widthPx = with(LocalDensity.current) { maxWidth.roundToPx() }
        val pdf by produceState<AsyncData<PdfRenderer>>(AsyncData.Loading(), state.localMedia.uri) {
            val renderer = try {
                withContext(Dispatchers.IO) { openPdfRenderer(context, state.localMedia.uri) }
            } catch (e: Exception) {
                value = AsyncData.Failure(e)
                return@produceState
            }
            value = AsyncData.Success(renderer)
            awaitDispose { synchronized(renderer) { renderer.close() } }
        }
        when (val data = pdf) {
            is AsyncData.Success -> LazyColumn(state = state.lazyListState) {
                items(data.data.pageCount) { index ->
                    // Only the pages the list composes hold a bitmap; each is drawn off the main thread, one at a time, and
                    // none once the viewer has left (and closed the renderer).
                    val page by produceState<AsyncData<Bitmap>>(AsyncData.Loading(), data.data, index, widthPx) {
                        value = try {
                            AsyncData.Success(
                                withContext(Dispatchers.IO) { synchronized(data.data) { ensureActive(); renderPdfPage(data.data, index, widthPx) } },
                            )
                        } catch (e: Exception) {
                            AsyncData.Failure(e)
                        }
                    }
                    when (val drawn = page) {
                        is AsyncData.Success -> Image(drawn.data.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxWidth())
                        is AsyncData.Failure -> Text(stringResource(R.string.teamchat_file_viewer_unreadable))
                        else -> Spacer(Modifier.fillParentMaxSize())
                    }
                }
            }
            is AsyncData.Failure -> Text(stringResource(R.string.teamchat_file_viewer_unreadable))
            else -> CircularProgressIndicator()
        }
    }
}

/** The PDF at [uri], open for [renderPdfPage] to draw its pages until the caller closes it. */
internal fun openPdfRenderer(context: Context, uri: Uri): PdfRenderer {
    val descriptor = context.contentResolver.openFileDescriptor(uri, "r") ?: error("Cannot open $uri")
    return try {
        PdfRenderer(descriptor)
    } catch (e: Exception) {
        descriptor.close()
        throw e
    }
}

/**
 * Page [index] of the PDF [renderer] holds as a bitmap [widthPx] wide, keeping the page's proportions; the caller lets
 * one page be drawn at a time.
 */
internal fun renderPdfPage(renderer: PdfRenderer, index: Int, widthPx: Int): Bitmap =
    renderer.openPage(index).use { page ->
        val bitmap = Bitmap.createBitmap(widthPx, widthPx * page.height / page.width, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        bitmap
    }
