package io.element.android.features.viewfolder.impl.file

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

data class ViewFileState(
    val name: String,
    val lines: AsyncData<ImmutableList<String>>,
    val colorationMode: ColorationMode,
)

/** Reads a file of the app's folder, line by line. */
class ViewFilePresenter(
    private val path: String,
    private val name: String,
    private val fileContentReader: FileContentReader,
    @Suppress("unused") private val fileSharer: FileSharer,
    @Suppress("unused") private val fileSaver: FileSaver,
) : Presenter<ViewFileState> {
    fun interface Factory {
        fun create(path: String, name: String): ViewFilePresenter

        /** Metro's assisted factory, over the presenter's [MetroFactory]. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(path: String, name: String): ViewFilePresenter = delegateFactory.invoke(path, name)
        }
    }

    @Composable
    override fun present(): ViewFileState {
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
        )
    }

    /** Metro's factory of the presenter's injected values, as the DI graph creates it. */
    class MetroFactory(
        private val fileContentReader: Provider<out FileContentReader>,
        private val fileSharer: Provider<out FileSharer>,
        private val fileSaver: Provider<out FileSaver>,
    ) {
        fun invoke(path: String, name: String): ViewFilePresenter = ViewFilePresenter(path, name, fileContentReader(), fileSharer(), fileSaver())
    }
}
