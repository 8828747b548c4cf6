package io.element.android.features.viewfolder.impl.folder

import android.text.format.Formatter
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import java.io.File
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.withContext

/** An entry of a folder: a folder to open, or a file with its size. */
sealed interface FolderItem {
    val path: String
    val name: String

    data class Folder(override val path: String, override val name: String) : FolderItem

    data class TextFile(override val path: String, override val name: String, val formattedSize: String) : FolderItem
}

data class ViewFolderState(
    val path: String,
    val content: ImmutableList<FolderItem>,
)

/** Lists a folder of the app's files: its folders first, then its files, each by name. */
class ViewFolderPresenter(
    private val canonicalPath: String,
    private val context: Context,
    private val dispatchers: CoroutineDispatchers,
) : Presenter<ViewFolderState> {
    fun interface Factory {
        fun create(canonicalPath: String): ViewFolderPresenter
    }

    @Composable
    override fun present(): ViewFolderState {
        val content by produceState<ImmutableList<FolderItem>>(persistentListOf()) {
            value = withContext(dispatchers.io) {
                File(canonicalPath).listFiles().orEmpty()
                    .sortedWith(compareBy<File> { !it.isDirectory }.thenBy { it.name })
                    .map { file ->
                        if (file.isDirectory) {
                            FolderItem.Folder(file.path, file.name)
                        } else {
                            FolderItem.TextFile(file.path, file.name, Formatter.formatShortFileSize(context, file.length()))
                        }
                    }
                    .toImmutableList()
            }
        }
        return ViewFolderState(path = canonicalPath, content = content)
    }
}
