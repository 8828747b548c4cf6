package io.element.android.features.viewfolder.impl.folder

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import java.io.File
import kotlinx.coroutines.withContext

/**
 * Reads a folder's entries for [ViewFolderPresenter]: its folders first, then its files with their sizes, each by
 * name. The graph builds it with the file size formatter and the dispatchers (R8's `DefaultTeamChatNicknames` #5).
 */
class FolderItemsReader(
    private val fileSizeFormatter: AndroidFileSizeFormatter,
    private val dispatchers: CoroutineDispatchers,
) {
    suspend fun readItems(path: String): List<FolderItem> = withContext(dispatchers.io) {
        File(path).listFiles().orEmpty()
            .sortedWith(compareBy<File> { !it.isDirectory }.thenBy { it.name })
            .map { file ->
                if (file.isDirectory) {
                    FolderItem.Folder(file.path, file.name)
                } else {
                    FolderItem.TextFile(file.path, file.name, fileSizeFormatter.format(file.length()))
                }
            }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val fileSizeFormatter: Provider<out AndroidFileSizeFormatter>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<FolderItemsReader> {
        override fun invoke(): FolderItemsReader = FolderItemsReader(fileSizeFormatter(), dispatchers())
    }
}
