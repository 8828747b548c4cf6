package io.element.android.features.viewfolder.impl.file

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import timber.log.Timber

data class ViewFileState(
    val name: String,
    val lines: AsyncData<ImmutableList<String>>,
    val colorationMode: ColorationMode,
    val eventSink: (ViewFileEvents) -> Unit,
)

sealed interface ViewFileEvents {
    data object Share : ViewFileEvents
    data object SaveOnDisk : ViewFileEvents
}

/** Reads a file of the app's folder, line by line; it can be shared, or saved to the phone's Downloads. */
class ViewFilePresenter(
    private val path: String,
    private val name: String,
    private val fileContentReader: FileContentReader,
    private val fileSharer: FileSharer,
    private val fileSaver: FileSaver,
) : Presenter<ViewFileState> {
    fun interface Factory {
        fun create(path: String, name: String): Presenter<ViewFileState>

        /** Metro's assisted factory, over the presenter's [MetroFactory]. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(path: String, name: String): Presenter<ViewFileState> = delegateFactory.invoke(path, name)
        }
    }

    @Composable
    override fun present(): ViewFileState {
        val scope = rememberCoroutineScope()
        val lines by produceState<AsyncData<ImmutableList<String>>>(AsyncData.Loading()) {
            value = fileContentReader.getLines(path)
                .fold(onSuccess = { AsyncData.Success(it.toImmutableList()) }, onFailure = { AsyncData.Failure(it) })
        }
        return ViewFileState(
            name = name,
            lines = lines,
            colorationMode = when {
                name.startsWith("logcat") -> ColorationMode.Logcat
                name.startsWith("logs") -> ColorationMode.RustLogs
                else -> ColorationMode.None
            },
            eventSink = { event ->
                scope.launch {
                    when (event) {
                        ViewFileEvents.Share -> fileSharer.share(path)
                        ViewFileEvents.SaveOnDisk -> fileSaver.save(path)
                    }.onFailure { Timber.e(it, "Could not hand on $path: $event") }
                }
            },
        )
    }

    /** Metro's factory of the presenter's injected values, as the DI graph creates it: the merged PollHistoryPresenter's view-file role (12). */
    class MetroFactory(
        private val fileContentReader: Provider<out FileContentReader>,
        private val fileSharer: Provider<out FileSharer>,
        private val fileSaver: Provider<out FileSaver>,
    ) {
        @Suppress("UNCHECKED_CAST")
        fun invoke(path: String, name: String): Presenter<ViewFileState> =
            PollHistoryPresenter(path, name, fileContentReader(), fileSharer(), fileSaver()) as Presenter<ViewFileState>
    }
}
