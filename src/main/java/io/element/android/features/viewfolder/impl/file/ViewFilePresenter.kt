package io.element.android.features.viewfolder.impl.file

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import java.io.File
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.withContext

data class ViewFileState(
    val name: String,
    val lines: AsyncData<ImmutableList<String>>,
    val colorationMode: ColorationMode,
)

/** Reads a file of the app's folder, line by line. */
class ViewFilePresenter(
    private val path: String,
    private val name: String,
    private val dispatchers: CoroutineDispatchers,
) : Presenter<ViewFileState> {
    fun interface Factory {
        fun create(path: String, name: String): ViewFilePresenter
    }

    @Composable
    override fun present(): ViewFileState {
        val lines by produceState<AsyncData<ImmutableList<String>>>(AsyncData.Loading()) {
            value = runCatching { withContext(dispatchers.io) { File(path).readLines().toImmutableList() } }
                .fold(onSuccess = { AsyncData.Success(it) }, onFailure = { AsyncData.Failure(it) })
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
}
