/*
 * Reads a local text file into lines off the main thread and shows them with the given
 * TextFileViewer, with a spinner while reading and a message when the file can't be read.
 * TextFileView does the loading; TextFileContentView only chooses what to draw from an AsyncData,
 * so it can also be given a state directly.
 */
package io.element.android.libraries.mediaviewer.impl.local.txt

import android.content.Context
import android.net.Uri
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.viewfolder.api.TextFileViewer
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The lines of the text file [localMedia], read off the main thread and shown by [textFileViewer]. */
@Composable
fun TextFileView(localMedia: LocalMedia, textFileViewer: TextFileViewer, modifier: Modifier) {
    val context = LocalContext.current
    // Keyed on the uri: a new file starts again from Loading.
    val lines by produceState<AsyncData<ImmutableList<String>>>(AsyncData.Loading(), localMedia.uri) {
        value = try {
            // The whole file is read on the IO dispatcher, so a large file does not block the main
            // thread.
            AsyncData.Success(withContext(Dispatchers.IO) { readLines(context, localMedia.uri) })
        } catch (e: Exception) {
            // Any Exception, including the error thrown when the resolver gives no stream, becomes
            // Failure rather than a crash.
            AsyncData.Failure(e)
        }
    }
    TextFileContentView(lines, textFileViewer, modifier)
}

/** The file's lines once read, a spinner while reading, or that the file can't be read. */
@Composable
fun TextFileContentView(lines: AsyncData<ImmutableList<String>>, textFileViewer: TextFileViewer, modifier: Modifier) {
    when (lines) {
        is AsyncData.Success -> textFileViewer.Render(lines.data, modifier)
        is AsyncData.Failure -> Text(stringResource(R.string.teamchat_file_viewer_unreadable), modifier)
        else -> CircularProgressIndicator(modifier)
    }
}

/**
 * Reads every line into memory as UTF-8 (the default of Kotlin's bufferedReader); use closes the
 * stream even when reading fails.
 */
internal fun readLines(context: Context, uri: Uri): ImmutableList<String> =
    (context.contentResolver.openInputStream(uri) ?: error("Cannot open $uri"))
        .bufferedReader().use { it.readLines() }.toImmutableList()
