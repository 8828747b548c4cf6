package io.element.android.features.viewfolder.impl.folder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/** An entry of a folder: a folder to open, the folder above it ([Parent]), or a file with its size. */
sealed interface FolderItem {
    val path: String
    val name: String

    data class Folder(override val path: String, override val name: String) : FolderItem

    data class Parent(override val path: String, override val name: String) : FolderItem

    data class TextFile(override val path: String, override val name: String, val formattedSize: String) : FolderItem
}

data class ViewFolderState(
    val path: String,
    val content: ImmutableList<FolderItem>,
)

/** Lists a folder of the app's files: its folders first, then its files, each by name. */
class ViewFolderPresenter(
    private val canonicalPath: String,
    private val folderItemsReader: FolderItemsReader,
    @Suppress("unused") private val buildMeta: BuildMeta,
) : Presenter<ViewFolderState> {
    fun interface Factory {
        fun create(canonicalPath: String): ViewFolderPresenter

        /** Metro's assisted factory, over the presenter's [MetroFactory]. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(canonicalPath: String): ViewFolderPresenter = delegateFactory.invoke(canonicalPath)
        }
    }

    @Composable
    override fun present(): ViewFolderState {
        val content by produceState<ImmutableList<FolderItem>>(persistentListOf()) {
            value = folderItemsReader.readItems(canonicalPath).toImmutableList()
        }
        return ViewFolderState(path = canonicalPath, content = content)
    }

    /** Metro's factory of the presenter's injected values, as the DI graph creates it. */
    class MetroFactory(
        private val folderItemsReader: Provider<out FolderItemsReader>,
        private val buildMeta: Provider<out BuildMeta>,
    ) {
        fun invoke(canonicalPath: String): ViewFolderPresenter = ViewFolderPresenter(canonicalPath, folderItemsReader(), buildMeta())
    }
}
