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
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.teamchat.TeamChatSecurityPrompts
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
    private val fileExtensionExtractor: FileExtensionExtractorWithValidation,
    private val localMediaActions: AndroidLocalMediaActions,
) : Presenter<FileViewerState> {
    fun interface Factory {
        fun create(localMedia: LocalMedia): FileViewerPresenter

        /** The graph's form, over the dependencies its [delegateFactory] gives. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(localMedia: LocalMedia) = delegateFactory.get(localMedia)
        }
    }

    private val isText: Boolean
        get() = localMedia.info.mimeType?.startsWith("text/") == true ||
            fileExtensionExtractor.extractFromName(localMedia.info.filename) in TEXT_EXTENSIONS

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
     * graph also passes the file size formatter (androidutils' AndroidFileSizeFormatter); the viewer shows no size.
     */
    class MetroFactory(
        private val context: Provider<Context>,
        private val dispatchers: Provider<CoroutineDispatchers>,
        @Suppress("unused") private val fileSizeFormatter: Provider<*>,
        private val fileExtensionExtractor: Provider<FileExtensionExtractorWithValidation>,
        private val localMediaActions: Provider<AndroidLocalMediaActions>,
    ) {
        fun get(localMedia: LocalMedia) = FileViewerPresenter(
            localMedia,
            context.invoke(),
            dispatchers.invoke(),
            fileExtensionExtractor.invoke(),
            localMediaActions.invoke(),
        )
    }

    private companion object {
        val TEXT_EXTENSIONS = setOf("txt", "log", "csv", "json", "xml", "md")
    }
}
