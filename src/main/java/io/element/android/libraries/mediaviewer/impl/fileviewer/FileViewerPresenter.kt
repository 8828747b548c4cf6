package io.element.android.libraries.mediaviewer.impl.fileviewer

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions
import io.element.android.libraries.mediaviewer.impl.local.TEXT_EXTENSIONS
import io.element.android.libraries.mediaviewer.impl.local.TEXT_MIME_TYPES
import io.element.android.libraries.mediaviewer.impl.local.UNKNOWN_MIME_TYPES
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.teamchat.TeamChatSecurityPrompts
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

data class FileViewerState(
    val localMedia: LocalMedia,
    /** The file's lines when it is text, read on the io dispatcher; else null. */
    val lines: AsyncData<ImmutableList<String>>?,
    /** The last open, share or save asked for. */
    val action: AsyncAction<Unit>,
    /** The security level's question before the file leaves the app, while it waits for an answer. */
    val prompt: TeamChatSecurityPrompts.Prompt?,
    val eventSink: (FileViewerEvent) -> Unit,
)

sealed interface FileViewerEvent {
    data object OpenWith : FileViewerEvent

    data object Share : FileViewerEvent

    data object SaveOnDisk : FileViewerEvent

    data object ClearAction : FileViewerEvent

    /** The user answered the [FileViewerState.prompt]. */
    data class OnPromptResult(val confirmed: Boolean) : FileViewerEvent
}

/**
 * A file of the chat on this phone ([localMedia]): a text file is read to be shown line by line, and any file can
 * be opened in another app, shared or saved to the Downloads, as the security level lets it ([localMediaActions]).
 */
class FileViewerPresenter(
    private val localMedia: LocalMedia,
    private val context: Context,
    private val dispatchers: CoroutineDispatchers,
    private val localMediaActions: AndroidLocalMediaActions,
) : Presenter<FileViewerState> {
    fun interface Factory {
        fun create(localMedia: LocalMedia): FileViewerPresenter

        /** The graph's form, over the dependencies its [delegateFactory] gives. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(localMedia: LocalMedia) = delegateFactory.get(localMedia)
        }
    }

    /** A listed text type or, for an unknown type, a listed text extension of the name, read as [isTeamChatPdfFile] reads a PDF. */
    private val isText: Boolean
        get() {
            val mime = localMedia.info.mimeType?.substringBefore(';')?.trim()?.lowercase(Locale.ROOT).orEmpty()
            return mime in TEXT_MIME_TYPES ||
                mime in UNKNOWN_MIME_TYPES && localMedia.info.filename.substringAfterLast('.', "").lowercase(Locale.ROOT) in TEXT_EXTENSIONS
        }

    @Composable
    override fun present(): FileViewerState {
        val scope = rememberCoroutineScope()
        var action by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val prompt by localMediaActions.securityPrompts.prompt.collectAsState()
        val lines by produceState<AsyncData<ImmutableList<String>>?>(if (isText) AsyncData.Loading() else null) {
            if (isText) {
                value = runCatching {
                    withContext(dispatchers.io) {
                        context.contentResolver.openInputStream(localMedia.uri)!!.bufferedReader().use { it.readLines() }.toImmutableList()
                    }
                }.fold(onSuccess = { AsyncData.Success(it) }, onFailure = { AsyncData.Failure(it) })
            }
        }
        fun run(block: suspend () -> Result<Unit>) {
            if (action == AsyncAction.Loading) return
            action = AsyncAction.Loading
            scope.launch { action = block().fold(onSuccess = { AsyncAction.Success(Unit) }, onFailure = { AsyncAction.Failure(it) }) }
        }
        return FileViewerState(localMedia, lines, action, prompt) { event ->
            when (event) {
                FileViewerEvent.OpenWith -> run { localMediaActions.open(localMedia) }
                FileViewerEvent.Share -> run { localMediaActions.share(localMedia) }
                FileViewerEvent.SaveOnDisk -> run { localMediaActions.saveOnDisk(localMedia) }
                FileViewerEvent.ClearAction -> action = AsyncAction.Uninitialized
                is FileViewerEvent.OnPromptResult -> localMediaActions.securityPrompts.onResult(event.confirmed)
            }
        }
    }

    /**
     * Metro's factory of this assisted binding: the dependencies come from the graph, the file from the node. The
     * graph also passes the file size formatter (androidutils' AndroidFileSizeFormatter) and the extension extractor;
     * the viewer shows no size, and the extractor would make an extension the system doesn't know (log) `bin`.
     */
    class MetroFactory(
        private val context: Provider<Context>,
        private val dispatchers: Provider<CoroutineDispatchers>,
        @Suppress("unused") private val fileSizeFormatter: Provider<*>,
        @Suppress("unused") private val fileExtensionExtractor: Provider<FileExtensionExtractorWithValidation>,
        private val localMediaActions: Provider<AndroidLocalMediaActions>,
    ) {
        fun get(localMedia: LocalMedia) = FileViewerPresenter(
            localMedia,
            context.invoke(),
            dispatchers.invoke(),
            localMediaActions.invoke(),
        )
    }
}
