package io.element.android.libraries.mediaviewer.impl.local.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import kotlinx.coroutines.withContext

/** The pages of the PDF file [state] holds, drawn through [PdfRenderer] at the view's width; a tap calls [onClick]. */
@Composable
fun PdfViewer(state: PdfViewerState, onClick: () -> Unit, modifier: Modifier) {
    val context = LocalContext.current
    BoxWithConstraints(modifier.clickable(onClick = onClick)) {
        val widthPx = with(LocalDensity.current) { maxWidth.roundToPx() }
        val pages by produceState<AsyncData<List<Bitmap>>>(AsyncData.Loading(), state.localMedia.uri, widthPx) {
            value = try {
                AsyncData.Success(withContext(Dispatchers.IO) { renderPdfPages(context, state.localMedia.uri, widthPx) })
            } catch (e: Exception) {
                AsyncData.Failure(e)
            }
        }
        when (val data = pages) {
            is AsyncData.Success -> LazyColumn(state = state.lazyListState) {
                items(data.data) { Image(it.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxWidth()) }
            }
            is AsyncData.Failure -> Text(stringResource(R.string.teamchat_file_viewer_unreadable))
            else -> CircularProgressIndicator()
        }
    }
}

/** Each page of the PDF at [uri] as a bitmap [widthPx] wide, keeping the page's proportions. */
internal fun renderPdfPages(context: Context, uri: Uri, widthPx: Int): List<Bitmap> {
    val descriptor = context.contentResolver.openFileDescriptor(uri, "r") ?: error("Cannot open $uri")
    val pdfRenderer = try {
        PdfRenderer(descriptor)
    } catch (e: Exception) {
        descriptor.close()
        throw e
    }
    return pdfRenderer.use { renderer ->
        List(renderer.pageCount) { index ->
            renderer.openPage(index).use { page ->
                val bitmap = Bitmap.createBitmap(widthPx, widthPx * page.height / page.width, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmap
            }
        }
    }
}
